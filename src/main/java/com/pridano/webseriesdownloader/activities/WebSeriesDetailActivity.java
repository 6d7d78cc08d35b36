/*
 * Shows one web series' details: onCreate picks a layout by AdsManager.bannerPlace, starts a
 * shimmer placeholder and asks WebSeriesList for the series named by the "id" intent extra, with
 * this activity as the ServiceResponse receiver. When webSeriesData is called back, the banner
 * image loads and the placeholder gives way to the detail layout. Three tabs are then wired to a
 * ViewPager whose pages get that series data and the related list. An AdsManager is created only
 * for the bottom-banner layout.
 */
package com.pridano.webseriesdownloader.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.firebaseandadsutils.AdsManager;
import com.pridano.webseriesdownloader.utils.WebSeriesData;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;
import com.pridano.webseriesdownloader.utils.WebSeriesList;

import java.util.ArrayList;

public class WebSeriesDetailActivity extends AppCompatActivity implements WebSeriesList.ServiceResponse, AdsManager.ActivityComm{

    private String id;

    private SweetAlertDialog pDialog;

    private TabLayout tlOptions;
    private ViewPager vpOptions;

    private ShimmerFrameLayout container;

    private LinearLayout llMovieDetail,llPreLoaderMovieDetail;

    private ImageView ivBack,ivBanner;

    private ArrayList<WebSeriesDataList> relatedList;
    private WebSeriesData webSeriesData;

    /**
     * Created only when bannerPlace is "0"; otherwise it stays null, so every use in this class
     * checks the same value first.
     */
    AdsManager adsManager;

    @Override
    protected void onPause() {
        super.onPause();
        if(AdsManager.bannerPlace.equals("0")){
            adsManager.stopJumpingBeans();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(AdsManager.bannerPlace.equals("0")){
            adsManager.startJumpingBeans();
        }
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate (savedInstanceState);

        // "0" selects the bottom-banner layout and builds the AdsManager from its adView and
        // adViewCustom views; any other value uses the top layout with no AdsManager.
        if(AdsManager.bannerPlace.equals("0")){
            setContentView(R.layout.activity_web_series_detail_bottom);
            adsManager = new AdsManager(WebSeriesDetailActivity.this,findViewById(R.id.adView),findViewById(R.id.adViewCustom));
        }else{
            setContentView(R.layout.activity_web_series_detail_up);
        }
        container = findViewById(R.id.shimmer_view_container);
        // The shimmer keeps running until the first data callback stops it.
        container.startShimmer();
        llMovieDetail = findViewById(R.id.llMovieDetail);
        llPreLoaderMovieDetail = findViewById(R.id.llPreLoaderMovieDetail);
        ivBanner = findViewById(R.id.ivBanner);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id = getIntent().getStringExtra("id");
        // The result comes back through webSeriesData, which uses the views bound above, so they
        // must be found before this call.
        new WebSeriesList(WebSeriesDetailActivity.this).getWebSeriesData(id);
    }

    /**
     * The paging, search and page-count callbacks do nothing here; only webSeriesData drives this
     * screen.
     */
    @Override
    public void pageData(int totalPages, ArrayList<WebSeriesDataList> webSeriesDataLists) {

    }

    @Override
    public void searchSeriesList(ArrayList<WebSeriesDataList> webSeriesDataList) {

    }

    @Override
    public void webSeriesData(WebSeriesData webSeriesData, ArrayList<WebSeriesDataList> relatedList) {
        // Kept in fields because configTabAndViewPager reads them instead of taking parameters.
        this.webSeriesData = webSeriesData;
        this.relatedList = relatedList;

        // If Glide throws, only a toast is shown and the rest of the callback still runs.
        try {
            Glide.with(WebSeriesDetailActivity.this)
                    .load(webSeriesData.getFanart())
                    .into(ivBanner);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_LONG).show();
        }

        // After the first pass the detail layout is VISIBLE, so a later callback updates the
        // fields but does not add three more tabs or a second adapter.
        if (llMovieDetail.getVisibility() == View.GONE) {
            llMovieDetail.setVisibility(View.VISIBLE);
            container.stopShimmer();
            llPreLoaderMovieDetail.setVisibility(View.GONE);
            configTabAndViewPager();
        }
    }

    private void configTabAndViewPager () {
        tlOptions = findViewById(R.id.tlOptions);
        vpOptions = findViewById(R.id.vpOptions);


        tlOptions.addTab(tlOptions.newTab().setText("OVERVIEW"));

        tlOptions.addTab(tlOptions.newTab().setText("SEASON"));

        tlOptions.addTab(tlOptions.newTab().setText("SEE ALSO"));

        tlOptions.setTabGravity( TabLayout.GRAVITY_FILL );

        // The tab count, 3 here, becomes the pager's page count and matches the three fragments
        // the adapter builds for positions 0 to 2.
        final WebSeriesViewPagerAdapter adapter = new WebSeriesViewPagerAdapter(this,getSupportFragmentManager(), tlOptions.getTabCount(),webSeriesData,relatedList);

        vpOptions.setAdapter ( adapter );
        // Two listeners keep both views in step: swiping updates the selected tab, and tapping a
        // tab moves the pager.
        vpOptions.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlOptions));

        tlOptions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener () {
            @Override
            public void onTabSelected (TabLayout.Tab tab) {
                vpOptions.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected ( TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected (TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void pageList(int totalPages) {

    }

    /**
     * Ad close needs no follow-up on this screen.
     */
    @Override
    public void handleAdClose() {

    }
}
