/*
 * Robolectric tests of HomeActivity, driven through the AppHarness helpers. They cover the grid
 * loading page by page, search with genre, sort and keywords, the empty-result dialog, opening a
 * series, the drawer menu, back handling and the spacing between grid items. Each test first gets
 * a home screen, from home() or by starting the launcher and then the activity it asks for. It
 * then acts on views by id. Data arrives asynchronously, so every check on results polls with
 * waitUntil instead of asserting at once.
 */
package com.pridano.webseriesdownloader;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pridano.webseriesdownloader.activities.ExitActivity;
import com.pridano.webseriesdownloader.activities.HomeActivity;
import com.pridano.webseriesdownloader.activities.WebSeriesDetailActivity;
import com.pridano.webseriesdownloader.activities.WishListActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHarness {

    /**
     * Genre and sort are spinner positions, not labels; position 0 is the first entry. The same
     * activity is returned so a call can wrap home(), as in search(home(), 5, 1, "").
     */
    private HomeActivity search(HomeActivity home, int genre, int sortBy, String keywords) {
        ((Spinner) home.findViewById(R.id.spinner_genre)).setSelection(genre);
        ((Spinner) home.findViewById(R.id.spinner_sort_by)).setSelection(sortBy);
        ((EditText) home.findViewById(R.id.edtSearch)).setText(keywords);
        home.findViewById(R.id.btnSearch).performClick();
        return home;
    }

    /**
     * The row at that position must be laid out before findViewHolderForAdapterPosition returns a
     * holder, so the grid is scrolled first and the main looper is idled for 100 ms to let the
     * layout run; a row that is still not laid out gives null and the call fails there.
     */
    private static String rating(HomeActivity home, int position) {
        RecyclerView grid = grid(home, R.id.rvHomeShows);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvRatingsWebShow)).getText().toString();
    }

    // the drawer slides in draw passes, which Robolectric leaves out
    private static boolean drawerOpen(DrawerLayout drawer) {
        // Each call moves the drawer one settle step further, so polling this inside waitUntil
        // pushes the slide on until the drawer reports open (or, negated, closed).
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void placeholdersThenPagesLoadOnScrollToTheEnd() throws Exception {
        // Start the launcher (the splash), take the intent it starts next, and start that as the
        // home screen.
        HomeActivity home = start(next(start(launcher())));
        // Before any data arrives the preloader grid holds 21 placeholder cells.
        assertEquals(21, count(home, R.id.rvHomePreLoader));
        waitUntil(() -> home.findViewById(R.id.llPreLoader).getVisibility() == View.GONE && count(home, R.id.rvHomeShows) == 12);
        assertEquals(View.VISIBLE, grid(home, R.id.rvHomeShows).getVisibility());
        // Scrolling to the last item fetches the next page: 12 becomes 24, and then 24 becomes 30,
        // so the third page adds only 6.
        for (int total : new int[]{24, 30}) {
            grid(home, R.id.rvHomeShows).scrollToPosition(count(home, R.id.rvHomeShows) - 1);
            waitUntil(() -> count(home, R.id.rvHomeShows) == total);
        }
    }

    @Test
    public void searchShowsMatchesAndTheFabFlipsBackToTheHomePages() throws Exception {
        HomeActivity home = home();
        View fab = home.findViewById(R.id.fabFlip);
        // Opening the search panel makes the flip FAB visible; the FAB is what later returns to
        // the home pages.
        home.findViewById(R.id.btnSearchFlip).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());
        search(home, 5, 0, "");
        waitUntil(() -> count(home, R.id.rvHomeShows) == 8);
        fab.performClick();
        assertEquals(View.GONE, fab.getVisibility());
        waitUntil(() -> count(home, R.id.rvHomeShows) == 12);
    }

    @Test
    public void searchSendsTwoWordGenresAndKeywordsAndSortsByTheChoice() throws Exception {
        // Sort choice 1 must give ratings that never rise down the list: each of positions 1 to 7
        // is compared with the one before it.
        HomeActivity home = search(home(), 5, 1, "");
        waitUntil(() -> count(home, R.id.rvHomeShows) == 8);
        for (int i = 1; i < 8; i++)
            assertTrue(Double.parseDouble(rating(home, i - 1)) >= Double.parseDouble(rating(home, i)));
        // The mixed-case keywords with genre 0 are expected to match exactly one series.
        search(home, 0, 0, "NIGHT shift");
        waitUntil(() -> count(home, R.id.rvHomeShows) == 1);
    }

    @Test
    public void noMatchSaysSoAndOkayReloadsTheHomePages() throws Exception {
        HomeActivity home = search(home(), 0, 0, "zzz");
        waitUntil(() -> alert() != null && "Sorry, Not Found!".equals(alertTitle()));
        // The grid is already empty while the dialog shows; only confirming it brings back the
        // first home page of 12.
        assertEquals(0, count(home, R.id.rvHomeShows));
        alertClick(cn.pedant.SweetAlert.R.id.confirm_button);
        waitUntil(() -> count(home, R.id.rvHomeShows) == 12);
    }

    @Test
    public void searchWithAllDefaultsReloadsTheHomePages() throws Exception {
        HomeActivity home = search(home(), 0, 0, "");
        // Searching with every field at its default empties the grid at once, before the home
        // pages come back.
        assertEquals(0, count(home, R.id.rvHomeShows));
        waitUntil(() -> count(home, R.id.rvHomeShows) == 12);
    }

    @Test
    public void tappingASeriesOpensItsDetail() throws Exception {
        HomeActivity home = home();
        grid(home, R.id.rvHomeShows).findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity hands over and removes the oldest started intent; here that is
        // the detail screen for the first series in the grid, ws06.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WebSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ws06", detail.getStringExtra("id"));
    }

    @Test
    public void drawerItemsOpenTheirPages() throws Exception {
        HomeActivity home = home();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
        // Each menu action starts one activity, and each intent is taken right after its action,
        // so every assertion sees the intent of the action just before it.
        menu.performIdentifierAction(R.id.nav_watch_later, 0);
        assertEquals(WishListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.nav_share_app, 0);
        // Sharing starts a chooser; the ACTION_SEND intent with the store link is inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.pridano.webseriesdownloader"));
        menu.performIdentifierAction(R.id.nav_more_apps, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", shadowOf(home).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals("https://privacy.example/p/privacy-policy-web-series-downloader.html", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheDrawerThenOpensExit() throws Exception {
        HomeActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.dLayout);
        home.findViewById(R.id.btnNavigationDrawer).performClick();
        waitUntil(() -> drawerOpen(drawer));
        // The first back only closes the open drawer and leaves the activity running; the second
        // back starts ExitActivity and finishes home.
        home.onBackPressed();
        waitUntil(() -> !drawerOpen(drawer));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void gridSpacingSplitsTheGapsBetweenColumns() throws Exception {
        RecyclerView grid = grid(home(), R.id.rvHomeShows);
        RecyclerView.LayoutManager layout = grid.getLayoutManager();
        // Expected insets for columns 0, 1 and 2 of the 3-column grid. The gaps between columns
        // are 4+1 = 5 and 2+3 = 5, and the outer edges get 0. Items from the second row on (i = 3,
        // which is back in column 0) also get a top gap of 5.
        int[] left = {0, 1, 3}, right = {4, 2, 0};
        for (int i = 0; i < 4; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(left[i % 3], layout.getLeftDecorationWidth(item));
            assertEquals(right[i % 3], layout.getRightDecorationWidth(item));
            assertEquals(i < 3 ? 0 : 5, layout.getTopDecorationHeight(item));
        }
    }
}
