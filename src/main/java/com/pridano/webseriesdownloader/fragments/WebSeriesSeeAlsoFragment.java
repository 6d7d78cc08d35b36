/*
 * Shows related series as a three-column grid. newInstance stores the series and the related list
 * in the arguments Bundle, and onCreate reads the related list back. onCreateView then hands that
 * list to a SeriesGridAdapter inside a RecyclerView with a GridLayoutManager and a spacing
 * decoration. Because onCreate fills the list before onCreateView builds the grid, the adapter
 * receives the list as it was passed to newInstance.
 */
package com.pridano.webseriesdownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.adapters.GridSpacingItemDecoration;
import com.pridano.webseriesdownloader.adapters.SeriesGridAdapter;
import com.pridano.webseriesdownloader.utils.WebSeriesData;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;

import java.util.ArrayList;

public class WebSeriesSeeAlsoFragment extends Fragment {

    private RecyclerView rvSeeAlso;
    private GridLayoutManager layoutManager;

    /**
     * Related series to show; it is filled in onCreate and stays null when the fragment has no
     * arguments.
     */
    private ArrayList<WebSeriesDataList> relatedList;

    public WebSeriesSeeAlsoFragment() {
    }

    public static WebSeriesSeeAlsoFragment newInstance(WebSeriesData webSeriesData,ArrayList<WebSeriesDataList> relatedList) {
        WebSeriesSeeAlsoFragment fragment = new WebSeriesSeeAlsoFragment();
        Bundle args = new Bundle();
        args.putSerializable("webSeriesData", webSeriesData);
        args.putSerializable("relatedList",relatedList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            relatedList = (ArrayList<WebSeriesDataList>)getArguments().getSerializable("relatedList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_series_see_also, container, false);
        rvSeeAlso = view.findViewById(R.id.rvSeeAlso);
        // Three spans per row; the decoration below is given the same column count of 3.
        layoutManager = new GridLayoutManager(getContext(), 3);
        rvSeeAlso.setLayoutManager(layoutManager);
        rvSeeAlso.setItemAnimator(new DefaultItemAnimator());
        rvSeeAlso.addItemDecoration(new GridSpacingItemDecoration(3,5,false));
        rvSeeAlso.setAdapter(new SeriesGridAdapter(getContext(),relatedList,2));
        return view;
    }
}
