/*
 * Robolectric tests of WebSeriesDetailActivity against the test API server. Each test runs the
 * splash screen first so the remote config is fetched, then starts the detail screen for a series
 * id. Most tests wait until the detail layout is visible before switching the ViewPager to the tab
 * under test. The remaining checks cover the tab views, the watch-later entry stored in WishList,
 * the episode link dialog with its intents and clipboard, and the failure path that only toasts.
 */
package com.pridano.webseriesdownloader;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridano.webseriesdownloader.activities.WebSeriesDetailActivity;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;
import com.pridano.webseriesdownloader.utils.WishList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppHarness {

    private WebSeriesDetailActivity detail(String id) throws Exception {
        next(start(launcher())); // the splash screen fetches the remote config
        return start(new Intent(app, WebSeriesDetailActivity.class).putExtra("id", id));
    }

    private WebSeriesDetailActivity shown(String id, int tab) throws Exception {
        WebSeriesDetailActivity detail = detail(id);
        // The detail layout becomes visible only after the series request has answered, so the tab
        // is switched after that.
        waitUntil(() -> detail.findViewById(R.id.llMovieDetail).getVisibility() == View.VISIBLE);
        ((ViewPager) detail.findViewById(R.id.vpOptions)).setCurrentItem(tab);
        return detail;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsBannerAndTabsAndTheBackArrowCloses() throws Exception {
        WebSeriesDetailActivity detail = shown("ws01", 0);
        TabLayout tabs = detail.findViewById(R.id.tlOptions);
        // The three titles are joined so one assert checks both their text and their order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("OVERVIEW SEASON SEE ALSO", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals(View.GONE, detail.findViewById(R.id.llPreLoaderMovieDetail).getVisibility());
        waitUntil(() -> ((ImageView) detail.findViewById(R.id.ivBanner)).getDrawable() != null);
        detail.findViewById(R.id.ivBack).performClick();
        // isFinishing shows the back arrow called finish.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void overviewShowsTheSeriesAndWatchLaterIsKeptAcrossRestarts() throws Exception {
        WebSeriesDetailActivity detail = shown("ws01", 0);
        // The values come from the test server's data for ws01; the genres are joined with a comma
        // and a space.
        assertEquals("The Night Ledger|2023|Crime, Drama|8.4", text(detail, R.id.tvWSName) + "|" + text(detail, R.id.tvWSYear) + "|" + text(detail, R.id.tvWSGenre) + "|" + text(detail, R.id.tvWSRating));
        assertTrue(text(detail, R.id.tvWSDescription).startsWith("A disgraced accountant"));
        detail.findViewById(R.id.ivWatchLater).performClick();
        WebSeriesDataList saved = new WishList(app).get().get(0);
        // The saved poster is the full URL the API sent, which contains the test server's address.
        assertEquals("ws01 8.4 " + url() + "poster/ws01.png", saved.getId() + " " + saved.getRating() + " " + saved.getPoster());
        detail.finish();
        // A new detail screen reads the saved list again, so its icon starts in the saved state
        // and this tap removes the entry.
        shown("ws01", 0).findViewById(R.id.ivWatchLater).performClick();
        assertTrue(new WishList(app).get().isEmpty());
    }

    @Test
    public void seasonTabSwitchesSeasonsAndOffersEachLinkOfAnEpisode() throws Exception {
        WebSeriesDetailActivity detail = shown("ws03", 1);
        LinearLayout seasons = detail.findViewById(R.id.lvSeasonNos);
        // ws03 has three seasons, one row each in the season strip.
        assertEquals(3, seasons.getChildCount());
        seasons.getChildAt(2).performClick();
        // After the third season is tapped, only that row uses the active colour and the first row
        // goes back to inactive.
        assertEquals(app.getColor(R.color.season_no_text_color_inactive), ((TextView) seasons.getChildAt(0).findViewById(R.id.tvSeasonNo)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.season_no_text_color_active), ((TextView) seasons.getChildAt(2).findViewById(R.id.tvSeasonNo)).getCurrentTextColor());
        ListView episodes = detail.findViewById(R.id.lvSeasonEpisodes);
        assertEquals(2, episodes.getAdapter().getCount());
        // Episode names are prefixed with episode_no and a dot. getView gets a null convertView so
        // it builds a fresh row.
        assertEquals("1. Undertow", text(episodes.getAdapter().getView(0, null, episodes), R.id.tvEpisodeName));
        // Position 1 opens the link dialog of the second episode.
        episodes.performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2. Embers", text(dialog.getWindow().getDecorView(), R.id.tvDialogTitle));
        LinearLayout links = dialog.findViewById(R.id.llDialogTors);
        assertEquals(2, links.getChildCount());
        // Links are labelled by their 1-based place and their quality.
        assertEquals("Link 2 - 1080p", text(links.getChildAt(1), R.id.tvDialogTorTitle));
        links.getChildAt(1).findViewById(R.id.btnDialogDownload).performClick();
        String link = shadowOf(app).getNextStartedActivity().getDataString();
        assertTrue(link.startsWith("magnet:?xt=urn:btih:b887b489f2"));
        links.getChildAt(1).findViewById(R.id.btnDialogCopy).performClick();
        assertEquals(link, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // checkActivities(true) makes Robolectric refuse intents that no activity can handle, so
        // the same download now takes the no-client path.
        shadowOf(app).checkActivities(true);
        links.getChildAt(1).findViewById(R.id.btnDialogDownload).performClick();
        assertEquals("No torrent client installed!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btnDialogClose).performClick();
        assertFalse(dialog.isShowing());
        // The page is found by the tag FragmentPagerAdapter gives its fragments, then detached and
        // attached so its view is rebuilt.
        Fragment page = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpOptions + ":1");
        detail.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        episodes = page.requireView().findViewById(R.id.lvSeasonEpisodes);
        // The rebuilt view must still fill its episode list with the same first row, so the season
        // page survives losing its view.
        assertEquals("1. Undertow", text(episodes.getAdapter().getView(0, null, episodes), R.id.tvEpisodeName));
    }

    @Test
    public void seeAlsoListsRelatedSeriesAndATapOpensOneInsteadOfThis() throws Exception {
        WebSeriesDetailActivity detail = shown("ws01", 2);
        // Waits for all 18 related entries and for the first row to be laid out, since
        // findViewHolderForAdapterPosition returns null until then.
        waitUntil(() -> count(detail, R.id.rvSeeAlso) == 18 && grid(detail, R.id.rvSeeAlso).findViewHolderForAdapterPosition(0) != null);
        grid(detail, R.id.rvSeeAlso).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebSeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first related entry is ws06. The tap starts a new detail screen for it and finishes
        // this one instead of stacking.
        assertEquals("ws06", next.getStringExtra("id"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedRequestShowsAToastAndNothingElse() throws Exception {
        // The server has no series with this id, so the request takes the failure path.
        WebSeriesDetailActivity detail = detail("nope");
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // The detail layout stays hidden because no data callback ran.
        assertEquals(View.GONE, detail.findViewById(R.id.llMovieDetail).getVisibility());
    }
}
