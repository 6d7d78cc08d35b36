/*
 * Shows a series' title, year, genres, rating and synopsis, and lets the user add it to or remove
 * it from a watch-later list with one toggle icon. newInstance packs the series into the arguments
 * Bundle, onCreate reads it back and opens the WishList, and onCreateView fills the layout, so
 * onCreate must run first, as the fragment lifecycle ensures. The isAddedWatchLater flag mirrors
 * the stored state, so each click knows whether to remove or add, and the icon is swapped to
 * match.
 */
package com.pridano.webseriesdownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.utils.WebSeriesData;
import com.pridano.webseriesdownloader.utils.WishList;

public class WebSeriesOverviewFragment extends Fragment {

    private WebSeriesData webSeriesData;
    private WishList wishList;
    private ImageView ivWatchLater;

    /**
     * Records whether the series is in the watch-later list; it is set from WishList when the view
     * is built and flipped by each click.
     */
    private boolean isAddedWatchLater=false;

    public WebSeriesOverviewFragment() {
    }

    public static WebSeriesOverviewFragment newInstance(WebSeriesData webSeriesData) {
        WebSeriesOverviewFragment fragment = new WebSeriesOverviewFragment();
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

        wishList = new WishList(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_series_overview, container, false);

        ((TextView)view.findViewById(R.id.tvWSName)).setText(webSeriesData.getTitle());
        ((TextView)view.findViewById(R.id.tvWSYear)).setText(webSeriesData.getYear());
        ((TextView)view.findViewById(R.id.tvWSGenre)).setText(webSeriesData.getGenres().toString().substring(1,webSeriesData.getGenres().toString().length()-1));
        ((TextView)view.findViewById(R.id.tvWSRating)).setText(String.valueOf(webSeriesData.getRating()));
        ((TextView)view.findViewById(R.id.tvWSDescription)).setText(String.valueOf(webSeriesData.getSynopsis()));


        ivWatchLater=view.findViewById(R.id.ivWatchLater);

        // The icon shows the action a click will take: the remove icon when the series is already
        // listed, the add icon otherwise.
        if(wishList.checkWatchLater(webSeriesData.get_id()))
        {
            Glide.with(getActivity()).load(R.drawable.ic_remove).into(ivWatchLater);
            isAddedWatchLater=true;
        }
        else
            Glide.with(getActivity()).load(R.drawable.ic_add).into(ivWatchLater);


        ivWatchLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the stored list before the icon and the flag, so the icon always matches
                // the stored state.
                if(isAddedWatchLater)
                {
                    wishList.remove(webSeriesData.get_id(), webSeriesData.getTitle());
                    Glide.with(getActivity()).load(R.drawable.ic_add).into(ivWatchLater);
                    isAddedWatchLater = false;
                }
                else
                {
                    wishList.add(webSeriesData);
                    Glide.with(getActivity()).load(R.drawable.ic_remove).into(ivWatchLater);
                    isAddedWatchLater = true;
                }
            }
        });

        return view;
    }
}
