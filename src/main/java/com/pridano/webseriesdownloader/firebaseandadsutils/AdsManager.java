/*
 * Picks and shows banner and interstitial ads from Facebook or AdMob, using the remote ad settings
 * that GetData holds in its static config, with a stored custom house ad as the banner fallback.
 * The three-argument constructor fills the custom ad first and then requests a banner.
 * Interstitials work in two steps: loadInterstitial creates and loads an ad only when the click
 * counter allows it, and a later showInterstitial either shows a loaded ad or calls handleAdClose
 * at once. The static clickCount and maxClickCount are shared with GetData's interstitial checks,
 * and the context must implement ActivityComm.
 */
package com.pridano.webseriesdownloader.firebaseandadsutils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pridano.webseriesdownloader.R;

import java.util.ArrayList;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.json.JSONException;

public class AdsManager {

    private Context context;
    public GetData g;//get ads related data from GetData class

    /**
     * Raised by showInterstitial each time no interstitial is ready. GetData's interstitial checks
     * reset it to 0 once it equals maxClickCount. For example, with max 5, five unserved shows
     * bring it to 5, so the next loadInterstitial passes the check, resets it and loads an ad.
     */
    public static int clickCount = 0; //get click count
    /**
     * Replaced by the config's "interstitial_click_count" when GetData finds the app up to date.
     */
    public static int maxClickCount = 5; //interstitial showing count
    /**
     * Replaced by the config's "banner_place" in the same step; not read in this class.
     */
    public static String bannerPlace = "0"; //set banner place

private LinearLayout adView;
    private LinearLayout adViewCustom;
    private  JumpingBeans jumpingBeans;
    private AdView admobBannerAd;
    private com.facebook.ads.AdView facebookBannerAd;
    private InterstitialAd admobInterstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Set to false when the stored custom ad is incomplete. Banner failure listeners then hide the
     * whole container; otherwise they leave it visible so the custom ad still shows.
     */
    boolean customAds = true;


    /**
     * Needs startJumpingBeans to have run first, since jumpingBeans is only assigned there.
     */
    public  void stopJumpingBeans() {
      jumpingBeans.stopJumping();

  }

    //start text animation
  public  void startJumpingBeans() {
      // Animates every character, from index 0 to the text's length, with a one-second loop, so
      // the label set by setCustomAds should already be in place.
      TextView adAnim = adViewCustom.findViewById(R.id.ad_view_txt);
        jumpingBeans = JumpingBeans.with(adAnim)
                .makeTextJump(0, adAnim.getText().toString().length())
                .setLoopDuration(1000)
                .build();
    }



    /**
     * Custom ad setup runs before the banner request because the banner listeners read customAds.
     * The cast throws ClassCastException if the context does not implement ActivityComm.
     */
    public AdsManager(Context context, LinearLayout bannerAdContainer, LinearLayout bannerCustomAdContainer) {
        this.context = context;
        this.adView = bannerAdContainer;
        this.adViewCustom = bannerCustomAdContainer;
        this.g = new GetData(context);
        this.activityComm = (ActivityComm) this.context;
        setCustomAds();
        showBannerAd();
    }

    /**
     * Leaves both banner containers null, so only the interstitial methods apply to an instance
     * built this way.
     */
    public AdsManager(Context context) {
        this.context = context;
        this.g = new GetData(context);
        this.activityComm = (ActivityComm) this.context;
    }

    void setCustomAds() {

        final ArrayList<String> customAdsData = g.getCustomAdsData();

        // All three stored values must be non-empty. Index 0 is the label text, 1 is the URL
        // opened on click, and 2 is the logo image loaded with Glide.
        if (!customAdsData.get(0).equals("") && !customAdsData.get(1).equals("") && !customAdsData.get(2).equals("")) {

            Glide.with(context).load(customAdsData.get(2)).into((ImageView) adViewCustom.findViewById(R.id.ad_view_logo));

            ((TextView) adViewCustom.findViewById(R.id.ad_view_txt)).setText(customAdsData.get(0));

            adViewCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW hands the stored URL to whichever app can open it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(customAdsData.get(1))));
                }
            });
        } else {
            adViewCustom.setVisibility(View.GONE);
         customAds=false;
        }
    }


    private void showBannerAd() {
        try {
            // Facebook is tried before AdMob. An ads_priority of "1" selects Facebook and "2"
            // selects AdMob; any other value shows no network banner. A missing config key throws
            // JSONException, which is logged and ignored.
            if (isNetworkConnected() && GetData.APP_CONFIG_JSON != null) {
                if (g.checkAds() && g.isFacebook() && g.checkFacebookBanner()) {
                    facebookBannerAds();
                } else if (g.checkAds() && g.isAdmob() && g.checkAdmobBanner()) {
                    admobBannerAds();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadInterstitial() {
        try {
            // Uses the same network choice as the banner. Because of short-circuiting, the
            // click-counter check, which can reset clickCount, runs only when ads are on and that
            // network has priority.
            if (isNetworkConnected() && GetData.APP_CONFIG_JSON != null) {
                if (g.checkAds() && g.isFacebook() && g.checkFacebookInterstitial())
                    loadFacebookInterstitialAds();
                else if (g.checkAds() && g.isAdmob() && g.checkAdmobInterstitial())
                    loadAdmobInterstitialAds();
            }

        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }


    /**
     * A loaded Facebook ad wins over AdMob. The caller always gets handleAdClose: either from the
     * ad's close listener, or at once when no ad or network is available.
     */
    public void showInterstitial() {
        if (isNetworkConnected() && GetData.APP_CONFIG_JSON != null) {
            if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                facebookInterstitialAd.show();
            } else if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                admobInterstitialAd.show();
            } else {
                ++clickCount;
                activityComm.handleAdClose();
            }
        } else {
            activityComm.handleAdClose();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts any active network as connected without checking whether it can reach the
        // internet.
        return cm.getActiveNetworkInfo() != null;
    }

    private void facebookBannerAds() {

        // The unit id is picked at random from the configured list on each call.
        facebookBannerAd = new com.facebook.ads.AdView(context, g.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);

        adView.addView(facebookBannerAd);
        facebookBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // With a valid custom ad the container stays visible so the house ad remains on
                // screen.
                if(!customAds) {
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A real banner loaded, so the custom fallback is hidden.
                adViewCustom.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookBannerAd.loadAd();

    }

    private void admobBannerAds() {
        admobBannerAd = new AdView(context);
        admobBannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBannerAd.setAdUnitId(g.getAdmobBannerId());
        adView.addView(admobBannerAd);

        AdRequest adRequest = new AdRequest.Builder().build();
        admobBannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adViewCustom.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(!customAds) {
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        admobBannerAd.loadAd(adRequest);

    }


    private void loadFacebookInterstitialAds() {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(context, g.getFacebookInterstitialId());
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal returns control to the activity through the same callback used when no
                // ad is shown.
                activityComm.handleAdClose();
            }
        });
        facebookInterstitialAd.loadAd();
    }

    private void loadAdmobInterstitialAds() {
        admobInterstitialAd = new InterstitialAd(context);
        admobInterstitialAd.setAdUnitId(g.getAdmobInterstitialId());
        admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // An AdMob load failure falls back to a Facebook interstitial without rechecking
                // Facebook's status flag, so showInterstitial can show that one instead.
                loadFacebookInterstitialAds();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                activityComm.handleAdClose();
            }
        });
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private ActivityComm activityComm;

    /**
     * Implemented by the hosting activity to continue its flow after an interstitial closes or is
     * skipped.
     */
    public interface ActivityComm {
        void handleAdClose();
    }
}
