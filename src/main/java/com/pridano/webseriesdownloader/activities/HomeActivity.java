/*
 * Shows a three-column grid of web series that is filled page by page through WebSeriesList
 * callbacks, and lets the user search by genre, sort and keywords from the back side of a flipping
 * toolbar. While the first page loads, a shimmering grid of 21 blank cards stands in; it is hidden
 * one second after the real adapter is attached. The scroll listener and pageData share the paging
 * state in currentPage, isLoading and isLastPage, and a currentPage of -1 marks search results so
 * scrolling fetches nothing. backFromAdapter stores a series id and shows an interstitial, and
 * handleAdClose then opens the detail screen with that id.
 */
package com.pridano.webseriesdownloader.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.adapters.GridSpacingItemDecoration;
import com.pridano.webseriesdownloader.adapters.PaginationListener;
import com.pridano.webseriesdownloader.adapters.SeriesGridAdapter;
import com.pridano.webseriesdownloader.firebaseandadsutils.AdsManager;
import com.pridano.webseriesdownloader.utils.WebSeriesData;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;
import com.pridano.webseriesdownloader.utils.WebSeriesList;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements WebSeriesList.ServiceResponse,
        AdsManager.ActivityComm {

    // Ads
    private LinearLayout adView;
    /**
     * Created in onCreate, so onPause and onResume rely on onCreate having run first.
     */
    AdsManager adsManager;

    private DrawerLayout dLayout;
    private Spinner spinnerGenre,spinnerSortBy;
    private FloatingActionButton fabFlip;
    EasyFlipView efvToolBar;
    private Button btnNavigationDrawer,btnSearch,btnSearchFlip;
    private EditText edtSearch;
    private RecyclerView rvHomeShows,rvHomePreLoader;
    private WebSeriesList w;
    private ProgressBar progressBar;
    private SeriesGridAdapter adapter;
    private ArrayList<WebSeriesDataList> webSeriesList;
    private GridLayoutManager layoutManager;
    private ShimmerFrameLayout container;
    private LinearLayout llPreLoader;
    private SweetAlertDialog pDialog,pSearchWebseriesDialog;

    //pagination with scroll recycler variables
    private boolean isLoading = false;
    /**
     * Recomputed in pageData as currentPage >= totalPage, and read by the scroll listener's
     * isLastPage override.
     */
    private boolean isLastPage = false;
    private int totalPage = 0;
    /**
     * Holds the index of the next page to request, because each request post-increments it; -1
     * means search results are showing and scroll paging is off.
     */
    private int currentPage = 0;

    //query parameters for grid of web series data
    private String sort = "";
    /**
     * For sort and genre, the spinner text is lowercased and spaces become %20. For keywords, only
     * the spaces become %20. An empty string means that filter is not applied.
     */
    private int order = 1;
    private String genre = "";
    private String keywords = "";
    /**
     * Counts how many filters a single search click set, and decides between a plain reload and a
     * search; it is reset to 0 after a search.
     */
    private int flag = 0;
    /**
     * Set by a search click, so that flipping back with the FAB reloads the normal paged list.
     */
    private boolean searchFlag = false;

    // intent variables
    Intent intent,i;
    /**
     * Carries the chosen id from backFromAdapter to handleAdClose, across the interstitial.
     */
    String tvId;

    @Override
    protected void onPause() {
        super.onPause();
        adsManager.stopJumpingBeans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.startJumpingBeans();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        i = new Intent(this,WebSeriesDetailActivity.class);
        // A non-null "id" extra, such as one forwarded by SplashActivity, opens the detail screen
        // at once, while this activity still builds its own grid underneath.
        if(intent.hasExtra("id") && intent.getStringExtra("id") != null){
            i.putExtra("id",intent.getStringExtra("id"));
            startActivity(i);
        }

        // A bannerPlace of "0" picks the bottom-banner layout. Only the other layout has its
        // banner hidden and shown again during toolbar flips.
        if(AdsManager.bannerPlace.equals("0")){
            setContentView(R.layout.activity_main_bottom);
        }else {
            setContentView(R.layout.activity_main_up);
        }
        adView = findViewById(R.id.adView);
        rvHomePreLoader = findViewById(R.id.rvHomePreLoader);
        llPreLoader = findViewById(R.id.llPreLoader);

        // Shimmer for placeholder of card layout of web series
        webSeriesList = new ArrayList<>();
        // Twenty-one empty entries give seven rows of three blank cards under the shimmer. This
        // adapter is built with -1, unlike the 1 used for real data.
        for (int i=0;i<21;i++) {
            webSeriesList.add(new WebSeriesDataList("","", ""));
        }
        // The placeholder grid gets its own GridLayoutManager, because RecyclerView does not allow
        // one layout manager to be attached to two views; a new one is made for rvHomeShows below.
        layoutManager = new GridLayoutManager(this, 3);
        rvHomePreLoader.setLayoutManager(layoutManager);
        rvHomePreLoader.setItemAnimator(new DefaultItemAnimator());
        rvHomePreLoader.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));
        adapter = new SeriesGridAdapter(this, webSeriesList, -1);
        rvHomePreLoader.setAdapter(adapter);
        container = findViewById(R.id.shimmer_view_container);
        container.startShimmer();

        adsManager = new AdsManager(this, adView,findViewById(R.id.adViewCustom));
        adsManager.loadInterstitial();

        btnNavigationDrawer = findViewById(R.id.btnNavigationDrawer);
        efvToolBar = findViewById(R.id.efvToolBar);
        progressBar = findViewById(R.id.progress_bar);
        rvHomeShows = findViewById(R.id.rvHomeShows);
        fabFlip = findViewById(R.id.fabFlip);
        btnSearchFlip = findViewById(R.id.btnSearchFlip);
        btnSearch = findViewById(R.id.btnSearch);
        edtSearch = findViewById(R.id.edtSearch);
        spinnerGenre = findViewById(R.id.spinner_genre);
        spinnerSortBy = findViewById(R.id.spinner_sort_by);

        // setting navigation drawer
        setNavigationDrawer();

        // Activating toolbar flip
        efvToolBar.setOnFlipListener(new EasyFlipView.OnFlipAnimationListener() {
            @Override
            public void onViewFlipCompleted(EasyFlipView easyFlipView, EasyFlipView.FlipState newCurrentSide) {
                // The flip state is matched by its enum name. The back (search) side reveals the
                // FAB, and the front side brings the banner back in the top-banner layout.
                if(String.valueOf(newCurrentSide).equals("BACK_SIDE")){
                    fabFlip.setVisibility(View.VISIBLE);
                }
                if(String.valueOf(newCurrentSide).equals("FRONT_SIDE")){
                    if(!AdsManager.bannerPlace.equals("0")){
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // full activity flip button to front side
        btnSearchFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips to the search side and hides the top banner while it shows.
                efvToolBar.flipTheView();
                if(!AdsManager.bannerPlace.equals("0")){
                    adView.setVisibility(View.GONE);
                }
            }
        });
        fabFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efvToolBar.flipTheView();
                fabFlip.setVisibility(View.GONE);
                // A reload happens only if a search changed the grid. It resets to page 0 and
                // clears the list before refetching, so the first page again goes through
                // setRecyclerViewAdapter.
                if(searchFlag){
                    currentPage = 0;
                    webSeriesList.clear();
                    adapter.notifyDataSetChanged();
                    homePageWebSeries();
                    searchFlag = false;                }

            }
        });

        // perform search on search btn click and flip back to front view
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchFlag = true;
                // All three filters are cleared first, so a value from an earlier search cannot
                // carry over into this one.
                genre = sort = keywords = "";
                // "All" and "Latest" act as the no-filter choices. For example, picking a genre
                // "Crime Thriller" gives genre "crime%20thriller" and flag 1.
                if(!spinnerGenre.getSelectedItem().toString().equals("All")){
                    genre = spinnerGenre.getSelectedItem().toString().toLowerCase().replace(" ","%20");
                    flag++;
                }
                if(!spinnerSortBy.getSelectedItem().toString().equals("Latest")){
                    sort = spinnerSortBy.getSelectedItem().toString().toLowerCase().replace(" ","%20");
                    flag++;
                }
                if(!edtSearch.getText().toString().equals("")){
                    keywords = edtSearch.getText().toString().replace(" ","%20");
                    flag++;
                }
                currentPage = 0;
                // With no filter set, the normal paged list is reloaded from page 0. Otherwise
                // currentPage becomes -1, so loadMoreItems stops fetching while search results are
                // shown.
                if(flag==0){
                    webSeriesList.clear();
                    adapter.notifyDataSetChanged();
                    homePageWebSeries();
                }else {
                    currentPage = -1;
                    searchWebSeries();
                    flag = 0;
                }
            }
        });

        // A fresh list replaces the field, so that real data does not land in the placeholder
        // adapter, which keeps the old list of 21 blanks.
        webSeriesList = new ArrayList<>();
        layoutManager = new GridLayoutManager(this,3);
        rvHomeShows.setLayoutManager(layoutManager);
        rvHomeShows.setItemAnimator(new DefaultItemAnimator());
        rvHomeShows.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));

        // load the first page of web series
        w = new WebSeriesList(this);
        // w must exist before this call, because homePageWebSeries requests the page through it.
        homePageWebSeries();

    }

    /**
     * Shows a progress dialog that cannot be cancelled and empties the grid; searchSeriesList
     * receives the result and closes the dialog.
     */
    private void searchWebSeries(){
        setpSearchWebseriesDialog();
        webSeriesList.clear();
        adapter.notifyDataSetChanged();
        w.getSearchSeriesList(sort,genre,keywords);
    }

    private void homePageWebSeries(){
        // The shimmer is restarted only when loading begins from the first page.
        if(currentPage==0){
            container.startShimmer();
        }
        // load more pages on scroll
        rvHomeShows.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // No more pages are fetched while search results (-1) are displayed.
                if(currentPage!=-1) {
                    progressBar.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // Requests the current page and then advances the index; isLoading stays true
                    // until pageData clears it.
                    w.getPageDataList(currentPage++);
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // Fetches the first page. With currentPage 0, page 0 is requested and the field becomes 1,
        // which pageData uses to recognise the first page.
        w.getPageDataList(currentPage++);
    }

    public void backFromAdapter(String id){
        tvId = id;
        // The next interstitial is loaded straight after this one is shown, so a later tap has one
        // ready.
        adsManager.showInterstitial();
        adsManager.loadInterstitial();
    }

    @Override
    public void pageList(int totalPage) {

    }

    @Override
    public void pageData(int totalPage,ArrayList<WebSeriesDataList> dataList) {
        this.totalPage = totalPage;
        webSeriesList.addAll(dataList);
        // A currentPage of 1 means page 0 has just arrived, so a new adapter is attached; later
        // pages only notify the existing one.
        if (currentPage != 1)
            adapter.notifyDataSetChanged();
        else {
            setRecyclerViewAdapter();
        }
        progressBar.setVisibility(View.GONE);
        isLoading = false;
        // With totalPage 5, after the request for page 4 currentPage is 5, so 5 >= 5 ends paging.
        isLastPage = currentPage >= this.totalPage;
    }

    void setRecyclerViewAdapter() {
        // The placeholder is swapped out only once. On later first-page reloads it is already
        // gone, and only the adapter is replaced.
        if(llPreLoader.getVisibility()==View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.stopShimmer();
                    rvHomeShows.setVisibility(View.VISIBLE);
                    llPreLoader.setVisibility(View.GONE);
                }
            }, 1000);
        }
        // From here the adapter field points at the real-data adapter over webSeriesList, which
        // later notifyDataSetChanged calls update.
        adapter = new SeriesGridAdapter(this, webSeriesList,1);
        rvHomeShows.setAdapter(adapter);
    }

    @Override
    public void webSeriesData(WebSeriesData webSeriesData, ArrayList<WebSeriesDataList> wdList) {

    }

    @Override
    public void handleAdClose() {
        // tvId was set by backFromAdapter just before the interstitial was shown.
        Intent i = new Intent(this, WebSeriesDetailActivity.class);
        i.putExtra("id",tvId);
        startActivity(i);
    }

    @Override
    public void searchSeriesList(ArrayList<WebSeriesDataList> dataList) {
        // The blocking dialog from setpSearchWebseriesDialog is closed before the result is
        // handled.
        if(pSearchWebseriesDialog.isShowing())
            pSearchWebseriesDialog.cancel();
        // The grid was already cleared in searchWebSeries. Confirming the warning resets both
        // spinners to their first item and reloads the paged list from page 0.
        if(dataList.isEmpty()){
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Sorry, Not Found!")
                    .setConfirmText("Okay")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            spinnerGenre.setSelection(0);
                            spinnerSortBy.setSelection(0);
                            currentPage = 0;
                            homePageWebSeries();
                        }
                    })
                    .show();
        }else {
            // Search results replace the grid in one go. currentPage stays -1, so scrolling adds
            // no pages on top of them.
            webSeriesList.clear();
            webSeriesList.addAll(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setpDialog() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#000000"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Cannot be cancelled, so only searchSeriesList closes it.
     */
    private void setpSearchWebseriesDialog() {
        pSearchWebseriesDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pSearchWebseriesDialog.getProgressHelper().setBarColor(Color.parseColor("#000000"));
        pSearchWebseriesDialog.setTitleText("Loading");
        pSearchWebseriesDialog.setCancelable(false);
        pSearchWebseriesDialog.show();
    }

    private void setNavigationDrawer(){
        dLayout = findViewById(R.id.dLayout);
        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Every branch starts an activity or a chooser, and the drawer is closed
                // afterwards whichever item was picked.
                switch (menuItem.getItemId()){
                    case R.id.nav_watch_later:
                        Intent wishListActivityIntent = new Intent(HomeActivity.this, WishListActivity.class);
                        startActivity(wishListActivityIntent);
                        break;
                    case R.id.nav_share_app:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application to Download Web Series\n\n" + "https://play.google.com/store/apps/details?id=" + "com.pridano.webseriesdownloader" + "\n\n");
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                        break;
                    case R.id.nav_more_apps:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                        break;
                    case R.id.nav_privacy_policy:
                        // If the view intent cannot be started, for example when no app handles
                        // it, a toast is shown instead of the exception propagating.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/p/privacy-policy-web-series-downloader.html")));
                        }catch (Exception e){
                            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                dLayout.closeDrawers();
                // Returning false tells NavigationView not to show the tapped item as selected.
                return false;
            }
        });
        btnNavigationDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dLayout.openDrawer(Gravity.START);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it opens ExitActivity and finishes this
        // screen.
        if(dLayout.isDrawerOpen(Gravity.START)){
            dLayout.closeDrawer(Gravity.START);
        }else{
            Intent intent = new Intent(this,ExitActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
