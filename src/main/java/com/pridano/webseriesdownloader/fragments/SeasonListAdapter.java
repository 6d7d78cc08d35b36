/*
 * Supplies a ListView with one row per episode of a season, each row reading like "3. Pilot" from
 * the episode number and title. The list can be swapped through setData, after which the caller
 * must call notifyDataSetChanged so the view re-reads getCount and getView.
 */
package com.pridano.webseriesdownloader.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.utils.WebSeriesData;

import java.util.ArrayList;

class SeasonListAdapter extends BaseAdapter {

    private ArrayList<WebSeriesData.Episodes> episodes;
    private Context context;

    public SeasonListAdapter(Context context, ArrayList<WebSeriesData.Episodes> episodes) {
        this.context = context;
        this.episodes = episodes;
    }

    /**
     * Replaces the backing list without notifying observers, so the caller has to trigger the
     * refresh itself.
     */
    public void setData(ArrayList<WebSeriesData.Episodes> episodes) {
        this.episodes = episodes;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public WebSeriesData.Episodes getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same episode while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView passes one and inflates a new row only when none
        // is given.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_episode_row, parent, false);

        ((TextView)convertView.findViewById(R.id.tvEpisodeName))
                .setText(getItem(position).getEpisode_no() + ". " + getItem(position).getTitle());
        return convertView;
    }
}
