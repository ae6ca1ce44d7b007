/*
 * Lists queue entries of type R, each with its stored image file, title, artist and duration, and
 * plays one when its card is tapped. Every row uses the mmq_li layout and ImagesViewHolder,
 * whatever the view type. A tap either starts the Vp service with the entry's URL, id, title and
 * artist, or passes them to the running service through Vp.update. The ItHa move and dismiss
 * callbacks leave the list untouched.
 */
package com.valvibex.studios.musicx.ad.m;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvibex.studios.musicx.ad.sd.ItHa;
import com.valvibex.studios.musicx.d.R;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.sv.Vp;

import java.io.File;
import java.util.List;

public class MMa extends RecyclerView.Adapter implements ItHa {
    /**
     * getItemViewType returns these, but onCreateViewHolder does not look at viewType.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Must not be null: getItemCount and getItemViewType read it directly.
     */
    private List<R> list;
    private Context context;

    public MMa(Context context, List<R> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(com.valvibex.studios.musicx.R.layout.mmq_li, parent, false);
        RecyclerView.ViewHolder vh = new MMa.ImagesViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MMa.ImagesViewHolder) {
            RequestOptions options = new RequestOptions();
            final R cqo_Object = list.get(position);
            // The image is loaded as a local File, so getImagepath must hold a file path rather
            // than a web address.
            Glide.with(context).load(new File(cqo_Object.getImagepath())).apply(options.centerCrop())
                    .into(((MMa.ImagesViewHolder) viewHolder).cq_li_image);
            ((MMa.ImagesViewHolder) viewHolder).cq_li_artist.setText(cqo_Object.getArtist());
            ((MMa.ImagesViewHolder) viewHolder).cq_li_title.setText(cqo_Object.getTitle());
            ((MMa.ImagesViewHolder) viewHolder).cq_li_duration.setText(cqo_Object.getDuration());
            ((MMa.ImagesViewHolder) viewHolder).cq_li_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check if already running
                    boolean running = MusicX.isServiceRunning(Vp.class);
                    // This is the same start-or-update choice as the home feed. It uses the
                    // entry's stored URL and id and does not touch the queue or Vp's shared
                    // fields.
                    if (!running) {
                        Intent intent = new Intent(MusicX.context, Vp.class);
                        intent.putExtra("url", cqo_Object.getURL());
                        intent.putExtra("id", "" + cqo_Object.getId());
                        intent.putExtra("name", cqo_Object.getTitle());
                        intent.putExtra("artist", cqo_Object.getArtist());
                        MusicX.context.startService(intent);
                    }
                    if (running) {
                        Vp.update(cqo_Object.getURL(), "" + cqo_Object.getId(), cqo_Object.getTitle(), cqo_Object.getArtist());
                    }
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
        if (list.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    /**
     * A swipe-dismiss removes nothing from the list.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Reports every move as handled without reordering the list.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    public static class ImagesViewHolder extends RecyclerView.ViewHolder {
        public ImageView cq_li_image;
        public TextView cq_li_title;
        public TextView cq_li_artist;
        public TextView cq_li_duration;
        public LinearLayout cq_li_card;

        public ImagesViewHolder(View v) {
            super(v);
            cq_li_image = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_image);
            cq_li_title = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_title);
            cq_li_artist = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_artist);
            cq_li_duration = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_duration);
            cq_li_card = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_card);
            // The row itself gets a click listener that does nothing; playback is bound only to
            // cq_li_card in onBindViewHolder.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
