/*
 * Shows a mixed home feed of HomeO_li entries in three row kinds: title rows (type 0), playable
 * items (type 1) and a header image (type 2). getItemViewType reads each entry's getType,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back by the same type to fill it. Tapping an item row records it in the current queue
 * through Ra. It then either starts the Vp service with the track's details or hands them to the
 * running service through Vp.update.
 */
package com.valvibex.studios.musicx.ad.m;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.d.Ra;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.o.m.HomeO_li;
import com.valvibex.studios.musicx.sv.Vp;

import java.io.File;
import java.util.List;

public class HomeA extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then reports 0 and getItemViewType falls back to type 0.
     */
    private List<HomeO_li> mList;


    /**
     * Holder for type 1 rows; tred_li_card is the tap target that starts playback.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView tred_li_image;
        public TextView tred_li_title,tred_li_duration,tred_li_artist;
        public LinearLayout tred_li_card;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tred_li_image = itemView.findViewById(R.id.tred_li_image);
            tred_li_title = itemView.findViewById(R.id.tred_li_title);
            tred_li_duration = itemView.findViewById(R.id.tred_li_duration);
            tred_li_artist = itemView.findViewById(R.id.tred_li_artist);
            tred_li_card = itemView.findViewById(R.id.tred_li_card);
        }
    }

    /**
     * Holder for the type 2 header; only home_hd_main_li_main_image is bound in onBindViewHolder.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView home_hd_main_li_main_icon,home_hd_main_li_main_image;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            home_hd_main_li_main_icon = itemView.findViewById(R.id.home_hd_main_li_main_icon);
            home_hd_main_li_main_image = itemView.findViewById(R.id.home_hd_main_li_main_image);
        }
    }

    /**
     * Holder for type 0 title rows, with a text and an optional image.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        public ImageView home_hd_image;
        public TitleViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.home_hd_title);
            home_hd_image = itemView.findViewById(R.id.home_hd_image);
        }
    }

    public HomeA(List<HomeO_li> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0, 1 or 2, so entries must carry only those
        // types.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hd_li,parent,false);
                holder = new TitleViewHolder(view);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_main_li, parent, false);
                holder = new ItemViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hd_main_li, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because getItemViewType returned this same getType value for the
        // position, so the holder was created for it. A null entry leaves the row unbound.
        final HomeO_li object = mList.get(position);
        RequestOptions options = new RequestOptions();
        if (object != null) {
            switch (object.getType()) {
                case 0:
                {
                    // A path of exactly "https:" has no address after the scheme, so the load is
                    // skipped and the image is hidden, also on a recycled row that showed one.
                    if (!"https:".equals(object.getImagepath())){
                        Glide.with(MusicX.context).load(object.getImagepath()).apply(options.centerCrop()).into(((TitleViewHolder) holder).home_hd_image);
                        ((TitleViewHolder) holder).home_hd_image.setVisibility(View.VISIBLE);
                    } else {
                        ((TitleViewHolder) holder).home_hd_image.setVisibility(View.GONE);
                    }
                    ((TitleViewHolder) holder).mTitle.setText(object.getTitle());
                    break;
                }
                case 1:
                {
                    // Loaded without the "https:" check used by the other two types.
                    Glide.with(MusicX.context).load(object.getImagepath()).apply(options.centerCrop()).into(((ItemViewHolder) holder).tred_li_image);
                    ((ItemViewHolder) holder).tred_li_title.setText(object.getTitle());
                    ((ItemViewHolder) holder).tred_li_duration.setText(object.getTime());
                    ((ItemViewHolder) holder).tred_li_artist.setText(object.getArtist());
                    ((ItemViewHolder) holder).tred_li_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both queue branches below set id, so the playback step that checks
                            // it runs on every tap.
                            String url,id = "",site = "",name;
                            url = "https://www.youtube.com" + object.getUrl();
                            site = "youtube";
                            Ra action = new Ra(MusicX.context);
                            // The database helper is opened here and closed after the add or
                            // update, before playback starts.
                            action.open(true);
                            com.valvibex.studios.musicx.d.R cqObject = action.checkCurrentQueue_url(url,site);
                            Log.i("homeA_id",""+cqObject.getId());
                            long date = System.currentTimeMillis();
                            // An id of 0 means no queue entry has this URL, so a new one is added.
                            // The current millisecond time fills the fourth and sixth constructor
                            // values, the sixth being the id, and becomes the id string handed to
                            // Vp. The quality fields start empty.
                            if (cqObject.getId() == 0) {
                                // The time is appended straight onto the external files directory
                                // path string, e.g. directory "/a/files" and time 42 give
                                // "/a/files42".
                                File path = new File(MusicX.context.getExternalFilesDir("") + "" + date);
                                action.addCurrentQueue(new com.valvibex.studios.musicx.d.R(object.getTitle(),object.getArtist(),url,date,path.getAbsolutePath(),date,site,object.getTime(),"","","","","","","",""));
                                id="" + date;
                            } else{
                                // An existing entry is rewritten with all its stored fields, its
                                // id kept, except the fourth constructor value, which is set to
                                // the current time.
                                action.updateCurrentQueue(new com.valvibex.studios.musicx.d.R(cqObject.getTitle(),cqObject.getArtist(),cqObject.getURL(),date,cqObject.getImagepath(),cqObject.getId(),cqObject.getSite(),cqObject.getDuration(),cqObject.getP1080(),cqObject.getP720(),cqObject.getP540(),cqObject.getP480(),cqObject.getP360(),cqObject.getP240(),cqObject.getP144(),cqObject.getmp3_128()));
                                id = "" + cqObject.getId();
                            }
                            action.close();
                            name = object.getTitle();
                            if (!id.contentEquals("")) {
                                // Vp's shared rd_object and desc are reset before the new track is
                                // handed over.
                                Vp.rd_object.clear();
                                Vp.desc = "";
                                // Check if already running
                                boolean running = MusicX.isServiceRunning(Vp.class);
                                // The service gets the track through intent extras when it must be
                                // started, or through the static Vp.update when it is already
                                // running; the id is passed as a string either way.
                                if (!running) {
                                    Intent intent = new Intent(MusicX.context, Vp.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("id", "" + id);
                                    intent.putExtra("name", name);
                                    intent.putExtra("artist", object.getArtist());
                                    MusicX.context.startService(intent);
                                }
                                if (running) {
                                    Vp.update(url, "" + id, name, object.getArtist());
                                }
                            }
                        }
                    });
                    break;
                }
                case 2:
                {
                    // Unlike type 0, no visibility change is made here; a path of "https:" only
                    // skips the load.
                    if (!"https:".equals(object.getImagepath())){
                        Glide.with(MusicX.context).load(object.getImagepath()).apply(options.centerCrop()).into(((HeaderViewHolder) holder).home_hd_main_li_main_image);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 0, the title layout, when the list or the entry is null.
        int type = 0;
        if (mList != null) {
            HomeO_li item = mList.get(position);
            if (item != null) {
                type = item.getType();
            }
        }
        return type;
    }
}
