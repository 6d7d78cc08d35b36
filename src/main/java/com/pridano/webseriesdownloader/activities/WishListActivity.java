/*
 * Shows the saved wish list as a three-column grid, or a message view when the list is empty. The
 * list from WishList.get() is the same object handed to SeriesGridAdapter with index 1, so taps
 * come back through backFromAdapter. That call shows an interstitial, and handleAdClose then opens
 * the detail screen for the saved id. onResume reloads the list when its stored size has changed.
 */
package com.pridano.webseriesdownloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.adapters.GridSpacingItemDecoration;
import com.pridano.webseriesdownloader.adapters.SeriesGridAdapter;
import com.pridano.webseriesdownloader.firebaseandadsutils.AdsManager;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;
import com.pridano.webseriesdownloader.utils.WishList;

import java.util.ArrayList;

public class WishListActivity extends AppCompatActivity implements AdsManager.ActivityComm {
    private RecyclerView rvWishList;

    private TextView tvWishList;

    private WishList wishList;
    private GridLayoutManager layoutManager;

    private AdsManager adsManager;
    /**
     * Id of the last tapped series, held while the interstitial is up until handleAdClose reads
     * it.
     */
    private String tvId;

    private SeriesGridAdapter adapter;
    private ArrayList<WebSeriesDataList> webSeriesList;

    @Override
    protected void onPause() {
        super.onPause();
        // Here the AdsManager is created for both layouts, so pause and resume call it with no
        // bannerPlace check.
        adsManager.stopJumpingBeans();
    }
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate (savedInstanceState);

        if(AdsManager.bannerPlace.equals("0")){
            setContentView(R.layout.activity_wish_list_bottom);
        }else{
            setContentView(R.layout.activity_wish_list_up);
        }
        adsManager = new AdsManager(WishListActivity.this,findViewById(R.id.adView),findViewById(R.id.adViewCustom));
        // An interstitial is loaded before any tap so that backFromAdapter has one to show.
        adsManager.loadInterstitial();
        // Shows the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wishList = new WishList(WishListActivity.this);
        webSeriesList = wishList.get();
        rvWishList = findViewById(R.id.rvWishList);
        tvWishList = findViewById(R.id.tvWishList);

        // Three columns. The decoration gets the same span count so the spacing lines up with
        // the grid. The grid is set up even for an empty list, since onResume may fill it.
        layoutManager = new GridLayoutManager(WishListActivity.this, 3);
        rvWishList.setLayoutManager(layoutManager);
        rvWishList.setItemAnimator(new DefaultItemAnimator());
        rvWishList.addItemDecoration(new GridSpacingItemDecoration(3,5,false));
        adapter = new SeriesGridAdapter(WishListActivity.this, webSeriesList,1);
        rvWishList.setAdapter(adapter);
        // Only one of the message and the grid is visible at a time.
        if(webSeriesList.size() == 0){
            tvWishList.setVisibility(View.VISIBLE);
            rvWishList.setVisibility(View.GONE);
        }else{
            tvWishList.setVisibility(View.GONE);
            rvWishList.setVisibility(View.VISIBLE);
        }

    }

    public void backFromAdapter( String tvId){
        this.tvId = tvId;
        adsManager.showInterstitial();
        // Loads the next interstitial right after showing one; the detail screen opens from
        // handleAdClose, not here.
        adsManager.loadInterstitial();
    }
    @Override
    public void handleAdClose() {
        Intent intent = new Intent(WishListActivity.this,WebSeriesDetailActivity.class);
        intent.putExtra("id",tvId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.startJumpingBeans();
        // Only a size change triggers a reload: for example, 4 shown and 3 stored after one was
        // removed elsewhere. The list is cleared and refilled in place because the adapter holds
        // this same object.
        if(!(webSeriesList.size() == wishList.get().size())){
            webSeriesList.clear();
            webSeriesList.addAll(wishList.get());
            adapter.notifyDataSetChanged();
            if(webSeriesList.size() == 0){
                tvWishList.setVisibility(View.VISIBLE);
                rvWishList.setVisibility(View.GONE);
            }else{
                tvWishList.setVisibility(View.GONE);
                rvWishList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
