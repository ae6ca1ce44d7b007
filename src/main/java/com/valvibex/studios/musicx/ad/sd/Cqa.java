/*
 * Shows a list of R records as c_q_li rows in a RecyclerView, each with a centre-cropped cover
 * read from a local file and the record's title, artist and duration. A tap on a row's card sends
 * that record's URL, id, title and artist to the Vp service. When MusicX reports that Vp is not
 * running, the tap starts it with intent extras; otherwise it calls the static Vp.update. The ItHa
 * callbacks accept moves and dismissals without changing the list.
 */
package com.valvibex.studios.musicx.ad.sd;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvibex.studios.musicx.d.R;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.sv.Vp;

import java.io.File;
import java.util.List;

public class Cqa extends RecyclerView.Adapter implements ItHa {

    /**
     * getItemViewType returns 1 for a non-null entry and 0 for a null slot.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Stored by reference, so later changes the caller makes to this list appear after a notify
     * call.
     */
    private List<R> list;
    private Context context;

    public Cqa(Context context, List<R> list, RecyclerView recyclerView) {

        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(com.valvibex.studios.musicx.R.layout.c_q_li, parent, false);

        vh = new ImagesViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ImagesViewHolder) {
            final RequestOptions options = new RequestOptions();
            final R cqo_Object = list.get(position);

            // The image path is wrapped in a File, so it must name a local file.
            Glide.with(context)
                    .load(new File(cqo_Object.getImagepath()))
                    .apply(options.centerCrop())
                    .into(((ImagesViewHolder) viewHolder).cq_li_image);

            // Highlight the entry that is currently playing; a recycled row loses an earlier
            // highlight.
            if (cqo_Object.getTitle().contentEquals(Vp.got_name)) {
                ((ImagesViewHolder) viewHolder).cq_li_card.setBackgroundColor(ContextCompat.getColor(MusicX.context, com.valvibex.studios.musicx.R.color.black_light));
            } else {
                ((ImagesViewHolder) viewHolder).cq_li_card.setBackground(null);
            }
            ((ImagesViewHolder) viewHolder).cq_li_artist.setText(cqo_Object.getArtist());
            ((ImagesViewHolder) viewHolder).cq_li_title.setText(cqo_Object.getTitle());
            ((ImagesViewHolder) viewHolder).cq_li_duration.setText(cqo_Object.getDuration());

            ((ImagesViewHolder) viewHolder).cq_li_card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is set again on each bind, so a recycled row acts on the record
                    // it now shows. The two checks below are exclusive, so each tap either starts
                    // Vp or updates it, never both.
                    boolean video_service = MusicX.isServiceRunning(Vp.class);
                    if (video_service == false) {
                        Intent intent = new Intent(MusicX.context, Vp.class);
                        intent.putExtra("url", cqo_Object.getURL());
                        // The id travels as text, e.g. 42 becomes "42".
                        intent.putExtra("id", "" + cqo_Object.getId());
                        intent.putExtra("name", cqo_Object.getTitle());
                        intent.putExtra("artist", cqo_Object.getArtist());
                        MusicX.context.startService(intent);
                    }
                    if (video_service == true) {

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
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public static class ImagesViewHolder extends RecyclerView.ViewHolder {
        public TextView cq_li_title, cq_li_artist, cq_li_duration;
        public ImageView cq_li_image;
        public LinearLayout cq_li_card;

        public ImagesViewHolder(View v) {
            super(v);
            cq_li_image = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_image);
            cq_li_title = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_title);
            cq_li_artist = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_artist);
            cq_li_duration = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_duration);
            cq_li_card = v.findViewById(com.valvibex.studios.musicx.R.id.cq_li_card);

            // A click on the root view does nothing; taps are handled on cq_li_card in
            // onBindViewHolder.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                }
            });
        }

    }

    /**
     * Dismissal leaves the list and the adapter untouched.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Every move is reported as accepted, yet the list order is never changed.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }
}
