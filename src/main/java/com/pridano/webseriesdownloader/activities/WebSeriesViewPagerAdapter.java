/*
 * Supplies the three detail pages for the series ViewPager: position 0 is the overview, 1 the
 * seasons and 2 the see-also page, which also gets the related list. FragmentPagerAdapter calls
 * getItem only for a page it has not yet created, and getCount returns the tab count passed in.
 */
package com.pridano.webseriesdownloader.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pridano.webseriesdownloader.fragments.WebSeriesOverviewFragment;
import com.pridano.webseriesdownloader.fragments.WebSeriesSeasonFragment;
import com.pridano.webseriesdownloader.fragments.WebSeriesSeeAlsoFragment;
import com.pridano.webseriesdownloader.utils.WebSeriesData;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;

import java.util.ArrayList;

class WebSeriesViewPagerAdapter extends FragmentPagerAdapter {

    private int totalTabs;
    private Context context;
    private WebSeriesData webSeriesData;
    private ArrayList<WebSeriesDataList> relatedList;

    public WebSeriesViewPagerAdapter(Context context, FragmentManager fm, int totalTabs, WebSeriesData webSeriesData, ArrayList<WebSeriesDataList> relatedList) {
        super(fm);
        this.totalTabs = totalTabs;
        this.webSeriesData = webSeriesData;
        this.relatedList = relatedList;
    }

    @Override
    public Fragment getItem (int position) {
        // Any position above 2 returns null, so totalTabs must not exceed 3.
        switch ( position ) {
            case 0:
                return WebSeriesOverviewFragment.newInstance(webSeriesData);
            case 1:
                return WebSeriesSeasonFragment.newInstance(webSeriesData);
            case 2:
                return WebSeriesSeeAlsoFragment.newInstance(webSeriesData,relatedList);

            default:
                return null;
        }
    }

    @Override
    public int getCount () {
        return totalTabs;
    }
}
