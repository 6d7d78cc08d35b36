/*
 * Presents a series' seasons as a row of numbered tabs and the chosen season's episodes as a list.
 * Tapping an episode opens a dialog with one row per torrent link, and each row can open the link
 * in another app or copy it. newInstance stores the series in the arguments, onCreate restores it,
 * and onCreateView builds the tabs and the SeasonListAdapter. The tab click handler and the
 * episode click listener share currentSelectedIndex, so the dialog always looks up the episode in
 * the season whose list is showing.
 */
package com.pridano.webseriesdownloader.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.utils.WebSeriesData;

public class WebSeriesSeasonFragment extends Fragment {


    private WebSeriesData webSeriesData;
    private SeasonListAdapter seasonListAdapter;
    private ListView lvSeasonEpisodes;

    /**
     * Holds one inflated tab per season: index i holds season i, and i is also the tab's tag.
     */
    private LinearLayout[] seasonNos;

    /**
     * Holds the last highlighted tab, so a click only has to reset that one tab instead of every
     * tab.
     */
    private int previousSelectedIndex = 0;
    /**
     * Zero-based index of the season whose episodes are listed; it starts at the first season.
     */
    private int currentSelectedIndex = 0;

    private final View.OnClickListener seasonNoClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The tag set in onCreateView is the tab's array index, so tapping the tab labelled
            // "2" gives index 1.
            currentSelectedIndex = (int) view.getTag();
            // Resets the old tab before highlighting the new one; if the same tab is tapped again,
            // both indices match and the tab ends up highlighted.
            seasonNos[previousSelectedIndex].findViewById(R.id.lvSeasonNoBack).setBackgroundResource(R.drawable.episode_back_inactive);
            ((TextView) seasonNos[previousSelectedIndex].findViewById(R.id.tvSeasonNo)).setTextColor(ContextCompat.getColor(getContext(), R.color.season_no_text_color_inactive));

            seasonNos[currentSelectedIndex].findViewById(R.id.lvSeasonNoBack).setBackgroundResource(R.drawable.episode_back_active);
            ((TextView) seasonNos[currentSelectedIndex].findViewById(R.id.tvSeasonNo)).setTextColor(ContextCompat.getColor(getContext(), R.color.season_no_text_color_active));

            // Swaps the adapter's list to the new season; notifyDataSetChanged is what makes the
            // ListView redraw with it.
            seasonListAdapter.setData(webSeriesData.getSeasons().get(currentSelectedIndex).getEpisodes());
            seasonListAdapter.notifyDataSetChanged();

            // Recorded after the change so that the next click knows which tab to reset.
            previousSelectedIndex = currentSelectedIndex;

        }
    };

    public WebSeriesSeasonFragment() {

    }

    public static WebSeriesSeasonFragment newInstance(WebSeriesData webSeriesData) {
        WebSeriesSeasonFragment fragment = new WebSeriesSeasonFragment();
        Bundle args = new Bundle();
        args.putSerializable("webSeriesData", webSeriesData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            webSeriesData = (WebSeriesData) getArguments().getSerializable("webSeriesData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_web_series_season, container, false);

        // Tabs are counted by getNum_seasons while episodes are read from getSeasons, so the two
        // must agree for every tab index to find a season.
        seasonNos = new LinearLayout[webSeriesData.getNum_seasons()];
        LinearLayout seasonNoLayout = view.findViewById(R.id.lvSeasonNos);

        for (int i = 0; i < webSeriesData.getNum_seasons(); i++)
        {
            seasonNos[i] = (LinearLayout) inflater.inflate(R.layout.item_season_no, null, false);
            seasonNos[i].setTag(i);
            ((TextView) seasonNos[i].findViewById(R.id.tvSeasonNo)).setText(String.valueOf(i + 1));
            seasonNos[i].setOnClickListener(seasonNoClickHandler);
            seasonNoLayout.addView(seasonNos[i]);
        }

        // Highlights whatever season index the fragment holds, which is the first season on a
        // fresh instance.
        seasonNos[currentSelectedIndex].findViewById(R.id.lvSeasonNoBack).setBackgroundResource(R.drawable.episode_back_active);
        ((TextView) seasonNos[currentSelectedIndex].findViewById(R.id.tvSeasonNo)).setTextColor(ContextCompat.getColor(getContext(), R.color.season_no_text_color_active));

        lvSeasonEpisodes = view.findViewById(R.id.lvSeasonEpisodes);
        seasonListAdapter = new SeasonListAdapter(getContext(), webSeriesData.getSeasons().get(currentSelectedIndex).getEpisodes());
        lvSeasonEpisodes.setAdapter(seasonListAdapter);
        lvSeasonEpisodes.setOnItemClickListener(onItemClickListener);
        return view;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_episode_download);
            dialog.show();

            // Reads the episode from the season currently shown, the same list the adapter draws,
            // so position maps to the tapped row.
            final  WebSeriesData.Episodes currentEpisode = webSeriesData.getSeasons().get(currentSelectedIndex).getEpisodes().get(position);

            ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(String.valueOf(currentEpisode.getEpisode_no()) + ". " + currentEpisode.getTitle());

            LinearLayout cancelbtn = dialog.findViewById(R.id.btnDialogClose);
            LinearLayout torlayout = dialog.findViewById(R.id.llDialogTors);

            for(int j = 0; j< currentEpisode.getTorrents().size() ;j++)
            {
                // Builds one row per torrent, labelled like "Link 1 - 720p" for the first torrent
                // at quality 720.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tor_row, null,false);
                ((TextView) v.findViewById(R.id.tvDialogTorTitle)).setText("Link " + String.valueOf((j+1)) + " - " + String.valueOf(currentEpisode.getTorrents().get(j).getQuality()) + "p");

                // Copies the loop index into a final local so that the anonymous click listeners
                // can capture it.
                final int number = j;

                v.findViewById(R.id.btnDialogDownload).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // download click here
                        try{
                            // ACTION_VIEW hands the URL to whichever installed app claims it; if
                            // none does, startActivity throws ActivityNotFoundException and a
                            // toast is shown instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(currentEpisode.getTorrents().get(number).getUrl()));
                            startActivity(intent);
                        }catch (ActivityNotFoundException e)
                        {
                            Toast.makeText(getContext(), "No torrent client installed!", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                v.findViewById(R.id.btnDialogCopy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the link on the system clipboard as plain text labelled "url".
                        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("url",currentEpisode.getTorrents().get(number).getUrl());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getContext(), "Url copied into clipboard!", Toast.LENGTH_SHORT).show();
                    }
                });

                torlayout.addView(v);
            }

            // The close button only dismisses the dialog and leaves the episode list and the
            // selected season unchanged.
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        }
    };
}
