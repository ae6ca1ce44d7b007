/*
 * Calls onLoadMore for the next page when a grid is scrolled near its end. onScrolled compares the
 * layout manager's item count with the last count seen: growth ends the pending load, and a last
 * visible position within the threshold of the end starts another.
 */
package com.valvibex.studios.musicx.m;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Endless scroll for a grid. Page 1 is loaded by the screen itself; once the last visible row comes
 * within a few rows of the end, onLoadMore asks for the next page, and no further page is asked
 * for until the list has grown. A list that shrinks, as when a new search clears it, starts again
 * as a new list: once page 1 of the new search is there, scrolling asks for page 2, then 3.
 */
public abstract class ErVs extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private GridLayoutManager layoutManager;

    public ErVs(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold counts items, five rows' worth, so with 3 columns it is 15.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = 0;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: 40 items, threshold 15 and last visible position 26 give 41 > 40, so page 2 is
        // asked for.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
