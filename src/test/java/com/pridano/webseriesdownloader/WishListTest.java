/*
 * Tests WishListActivity against the real WishList storage. Series are fetched as JSON from the
 * harness server and added to a WishList built on the application context. The activity is then
 * created with setup and its list is checked. Changes made while the activity is paused must show
 * after resume, and so must the empty state with its text.
 */
package com.pridano.webseriesdownloader;

import android.view.View;

import com.pridano.webseriesdownloader.activities.WishListActivity;
import com.pridano.webseriesdownloader.utils.WebSeriesData;
import com.pridano.webseriesdownloader.utils.WishList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WishListTest extends AppHarness {

    /**
     * Blocking HTTP read of url() + "series/" + id; the body is a JSON object whose "series"
     * member is turned into WebSeriesData.
     */
    private static WebSeriesData series(String id) throws Exception {
        return new WebSeriesData(new JSONObject(new String(new URL(url() + "series/" + id).openStream().readAllBytes())).getJSONObject("series"));
    }

    @Test
    public void watchLaterShowsSavedSeriesOpensThemAndRefreshesOnReturn() throws Exception {
        // This WishList is a separate object from the one the screen uses; the screen still lists
        // both series, so the two read the same saved data.
        WishList wishList = new WishList(app);
        wishList.add(series("ws01"));
        wishList.add(series("ws02"));
        ActivityController<WishListActivity> controller = Robolectric.buildActivity(WishListActivity.class).setup();
        WishListActivity screen = controller.get();
        assertEquals(View.GONE, screen.findViewById(R.id.tvWishList).getVisibility());
        assertEquals(2, count(screen, R.id.rvWishList));
        // Wait until row 1 is laid out; its view holder is null until then and the click would
        // fail.
        waitUntil(() -> grid(screen, R.id.rvWishList).findViewHolderForAdapterPosition(1) != null);
        grid(screen, R.id.rvWishList).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("ws02", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
        // Change the list while paused so that only the resume step can bring the screen up to
        // date (2 rows become 1).
        controller.pause();
        wishList.remove("ws01", "The Night Ledger");
        controller.resume();
        assertEquals(1, count(screen, R.id.rvWishList));
        // The toolbar's home (up) item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyListShowsTheEmptyTextAndWhatIsSavedMeanwhile() throws Exception {
        ActivityController<WishListActivity> controller = Robolectric.buildActivity(WishListActivity.class).setup();
        WishListActivity screen = controller.get();
        // With nothing saved, the empty text is shown and the list is hidden; after a save and
        // resume these swap.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvWishList).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvWishList).getVisibility());
        controller.pause();
        new WishList(app).add(series("ws01"));
        controller.resume();
        assertEquals(View.GONE, screen.findViewById(R.id.tvWishList).getVisibility());
        assertEquals(1, count(screen, R.id.rvWishList));
        waitUntil(() -> grid(screen, R.id.rvWishList).findViewHolderForAdapterPosition(0) != null);
    }
}
