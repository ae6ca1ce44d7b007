/*
 * Supplies the ViewPager's pages, creating a new Cq fragment for page 0 and a new Rd fragment for
 * page 1 whenever the pager asks for them.
 */
package com.valvibex.studios.musicx.ad.sd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valvibex.studios.musicx.fr.sd.Cq;
import com.valvibex.studios.musicx.fr.sd.Rd;

public class SdVa extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public SdVa(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any other position returns null, so the tab count passed in must stay at most 2.
        switch (position) {
            case 0:
                fragment = new Cq();
                break;
            case 1:
                fragment = new Rd();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
