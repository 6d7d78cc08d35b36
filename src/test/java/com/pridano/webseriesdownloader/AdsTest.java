/*
 * Robolectric tests of how the home screen places ads, driven only by the remote config each test
 * publishes before starting the app through home(). The config decides which ad network fills the
 * banner container, whether any banner is added, where the ad row sits, and whether the house ad
 * from CUSTOM_ADS_DATA appears. AdsManager's static tap counter is also checked against grid taps.
 */
package com.pridano.webseriesdownloader;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridano.webseriesdownloader.activities.HomeActivity;
import com.pridano.webseriesdownloader.activities.WebSeriesDetailActivity;
import com.pridano.webseriesdownloader.firebaseandadsutils.AdsManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppHarness {

    private static ViewGroup banner(HomeActivity home) {
        return home.findViewById(R.id.adView);
    }

    @Test
    public void bannerAndJumpingHouseAdShowAndTheHouseAdOpensItsPage() throws Exception {
        // publish must run before home(), because the config is read when the app starts. The logo
        // URL points at the test server so Glide can actually load it.
        publish("CUSTOM_ADS_DATA", "{\"name\":\"Movie Guide\",\"url\":\"https://example.com/guide\",\"logo\":\"" + url() + "poster/guide.png\"}");
        HomeActivity home = home();
        assertTrue(banner(home).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        View house = home.findViewById(R.id.adViewCustom);
        assertEquals(View.VISIBLE, house.getVisibility());
        CharSequence name = ((TextView) house.findViewById(R.id.ad_view_txt)).getText();
        assertEquals("Movie Guide", name.toString());
        // The name must carry at least one character style span, not only the plain text.
        assertTrue(((Spanned) name).getSpans(0, name.length(), CharacterStyle.class).length > 0);
        // Glide loads off the main thread, so the test polls until the drawable is set.
        waitUntil(() -> ((ImageView) house.findViewById(R.id.ad_view_logo)).getDrawable() != null);
        house.performClick();
        assertEquals("https://example.com/guide", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBannerComesFromThePriorityNetworkOnlyWhenAdsAndItsBannerAreOn() throws Exception {
        // appConfig asserts that the swapped text exists in the default APP_CONFIG, so a change in
        // the defaults fails loudly. A fresh home() follows each publish so the new config takes
        // effect.
        publish("APP_CONFIG", appConfig("\"ads_priority\":\"2\"", "\"ads_priority\":\"1\""));
        assertTrue(banner(home()).getChildAt(0) instanceof com.facebook.ads.AdView);
        publish("APP_CONFIG", appConfig("\"ads_status\":\"1\"", "\"ads_status\":\"0\""));
        // Zero children means no ad view was added at all, not just a hidden one.
        assertEquals(0, banner(home()).getChildCount());
        publish("APP_CONFIG", appConfig("\"admob_banner\":{\"status\":\"1\"", "\"admob_banner\":{\"status\":\"0\""));
        assertEquals(0, banner(home()).getChildCount());
    }

    @Test
    public void withoutAHouseAdAFailedBannerHidesTheAdRow() throws Exception {
        // Empty name, url and logo stand for no house ad. With the banner also failing, both views
        // are expected to be GONE.
        publish("CUSTOM_ADS_DATA", "{\"name\":\"\",\"url\":\"\",\"logo\":\"\"}");
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.adViewCustom).getVisibility());
        assertEquals(View.GONE, banner(home).getVisibility());
    }

    @Test
    public void bannerPlaceOnePutsTheAdsOnTopHiddenWhileSearching() throws Exception {
        publish("APP_CONFIG", appConfig("\"banner_place\":\"0\"", "\"banner_place\":\"1\""));
        HomeActivity home = home();
        ViewGroup column = (ViewGroup) banner(home).getParent();
        // Placement is checked by child order in the shared parent: the banner must come before
        // the toolbar.
        assertTrue(column.indexOfChild(banner(home)) < column.indexOfChild(home.findViewById(R.id.efvToolBar)));
        home.findViewById(R.id.btnSearchFlip).performClick();
        assertEquals(View.GONE, banner(home).getVisibility());
        home.findViewById(R.id.fabFlip).performClick();
        assertEquals(View.VISIBLE, banner(home).getVisibility());
        // findViewById returning null shows the detail layout carries no banner under this config.
        WebSeriesDetailActivity detail = start(new Intent(app, WebSeriesDetailActivity.class).putExtra("id", "ws01"));
        assertNull(detail.findViewById(R.id.adView));
    }

    @Test
    public void everyThirdTapTriesAnInterstitialAndEachTapOpensTheSeries() throws Exception {
        HomeActivity home = home();
        View first = grid(home, R.id.rvHomeShows).findViewHolderForAdapterPosition(0).itemView;
        // clickCount is expected to run 1, 2, 0, 1, going back to 0 on the third tap. Every tap
        // still starts an activity.
        for (int taps : new int[]{1, 2, 0, 1}) {
            first.performClick();
            assertEquals(taps, AdsManager.clickCount);
            assertNotNull(shadowOf(home).getNextStartedActivity());
        }
    }
}
