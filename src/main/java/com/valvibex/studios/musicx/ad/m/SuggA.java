/*
 * Shows search suggestions as tappable names and runs a search for the one tapped. A type "0"
 * entry closes the suggestion panel through M and opens the Sl screen with the name as the "SI"
 * extra. A type "1" entry closes the panel through Sl and searches in place by setting Sl.si and
 * calling Sl.sea with 1 and "first".
 */
package com.valvibex.studios.musicx.ad.m;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvibex.studios.musicx.R;
import com.valvibex.studios.musicx.m.M;
import com.valvibex.studios.musicx.main.MusicX;
import com.valvibex.studios.musicx.m.Sl;
import com.valvibex.studios.musicx.o.m.SuggO_li;

import java.util.List;

public class SuggA extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SuggO_li> list;

    public SuggA(List<SuggO_li> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sugg_li, parent, false);
        RecyclerView.ViewHolder vh = new SuggA.ItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (list.size() != 0) {
            final SuggO_li object = list.get(i);
            ((SuggA.ItemViewHolder) viewHolder).sugg_li_name.setText(object.getName());
            ((SuggA.ItemViewHolder) viewHolder).sugg_li_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getType must not be null, and any value other than "0" or "1" makes the tap
                    // do nothing.
                    if (object.getType().contentEquals("0")) {
                        M.search_sugg_layout_out(MusicX.context);
                        Intent intent = new Intent(MusicX.context, Sl.class);
                        intent.putExtra("SI", object.getName());
                        // Starting an activity from a context that is not an Activity needs this
                        // flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MusicX.context.startActivity(intent);
                    } else if (object.getType().contentEquals("1")) {
                        Sl.search_sugg_layout_out(MusicX.context);
                        Sl.si = object.getName();
                        Sl.sea(object.getName(),1,"first");
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView sugg_li_name;

        public ItemViewHolder(View v) {
            super(v);
            sugg_li_name = v.findViewById(R.id.sugg_li_name);
        }
    }
}
