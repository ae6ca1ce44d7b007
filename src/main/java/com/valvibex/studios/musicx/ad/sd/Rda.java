/*
 * Shows a list of Rdo items in the same c_q_li rows as Cqa, each with image, title, artist and
 * time. A tap turns the item into a YouTube watch URL and looks that URL and its site up in the
 * CURRENTQUEUE table through Ra. An unknown URL is inserted as a new row whose id is the current
 * time in milliseconds, while a known one is rewritten with a fresh timestamp. The row id chosen
 * either way goes to Vp.update together with the URL, title and artist.
 */
package com.valvibex.studios.musicx.ad.sd;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.valvibex.studios.musicx.o.sd.Rdo;
import com.valvibex.studios.musicx.sv.Vp;

import java.io.File;
import java.util.List;

public class Rda extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private List<Rdo> list;
    private Context context;

    public Rda(Context context, List<Rdo> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.c_q_li, parent, false);

        vh = new ImagesViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ImagesViewHolder) {
            final Rdo cqo_Object = list.get(position);
            final RequestOptions options = new RequestOptions();


            // The path goes to Glide as a plain string rather than a File, so any string source
            // Glide can load, such as a web address, works here.
            Glide.with(MusicX.context)
                    .load(cqo_Object.getImagepath())
                    .apply(options.centerCrop())
                    .into(((ImagesViewHolder) viewHolder).cq_li_image);

            ((ImagesViewHolder) viewHolder).cq_li_title.setText(cqo_Object.getTitle());
            ((ImagesViewHolder) viewHolder).cq_li_artist.setText(cqo_Object.getArtist());
            ((ImagesViewHolder) viewHolder).cq_li_duration.setText(cqo_Object.getTime());

            ((ImagesViewHolder) viewHolder).cq_li_card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = "https://www.youtube.com/watch?v=" + cqo_Object.getUrl();
                    String site = "youtube";
                    // A fresh Ra is opened for writing on each tap, since the lookup, the insert
                    // and the update all need its database set.
                    Ra action = new Ra(MusicX.context);
                    String id_new = "";
                    action.open(true);

                    // One millisecond timestamp serves as both the new row's id and its time, e.g.
                    // 1700000000000 for both.
                    long id = System.currentTimeMillis();


                    // Add the video to the current queue, or refresh the existing entry
                    com.valvibex.studios.musicx.d.R r_object;
                    r_object = action.checkCurrentQueue_url(url, site);
                    if (r_object.getId() == 0) {

                        File file = new File("" + MusicX.context.getExternalFilesDir("") + id);
                        // The item's getTime() fills the slot that the update below takes from
                        // getDuration(), and the eight trailing text slots start empty.
                        r_object = new com.valvibex.studios.musicx.d.R(cqo_Object.getTitle(), cqo_Object.getArtist(), url, id, file.getAbsolutePath(), id, site, cqo_Object.getTime(), "", "", "", "", "", "", "", "");
                        action.addCurrentQueue(r_object);
                        id_new = "" + id;
                    } else {
                        // The stored getId() is kept because updateCurrentQueue finds the row by
                        // it; only the timestamp slot changes.
                        action.updateCurrentQueue(new com.valvibex.studios.musicx.d.R(r_object.getTitle(), r_object.getArtist(), r_object.getURL(), id, r_object.getImagepath(), r_object.getId(), r_object.getSite(), r_object.getDuration(), r_object.getP1080(), r_object.getP720(), r_object.getP540(), r_object.getP480(), r_object.getP360(), r_object.getP240(), r_object.getP144(), r_object.getmp3_128()));
                        id_new = "" + r_object.getId();
                    }
                    Vp.update(url, id_new, cqo_Object.getTitle(), cqo_Object.getArtist());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public static class ImagesViewHolder extends RecyclerView.ViewHolder {
        public TextView cq_li_title, cq_li_artist, cq_li_duration;
        public ImageView cq_li_image;
        public LinearLayout cq_li_card;

        public ImagesViewHolder(View v) {
            super(v);
            cq_li_image = v.findViewById(R.id.cq_li_image);
            cq_li_title = v.findViewById(R.id.cq_li_title);
            cq_li_artist = v.findViewById(R.id.cq_li_artist);
            cq_li_duration = v.findViewById(R.id.cq_li_duration);
            cq_li_card = v.findViewById(R.id.cq_li_card);

            // A click on the root view does nothing; taps are handled on cq_li_card in
            // onBindViewHolder.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });
        }

    }
}
