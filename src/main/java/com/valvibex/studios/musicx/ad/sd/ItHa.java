/*
 * Declares dismiss and move callbacks by position; move returns whether it was accepted.
 */
package com.valvibex.studios.musicx.ad.sd;

public interface ItHa {
    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
