/*
 * Robolectric tests of ExitActivity, started after the splash screen so the remote config with its
 * more-apps entries has been fetched.
 */
package com.pridano.webseriesdownloader;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pridano.webseriesdownloader.activities.ExitActivity;
import com.pridano.webseriesdownloader.activities.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends AppHarness {

    private ExitActivity exit() throws Exception {
        next(start(launcher())); // the splash screen fetches the remote config
        return start(new Intent(app, ExitActivity.class));
    }

    @Test
    public void exitListsMoreAppsAndNoReturnsToANewHome() throws Exception {
        ExitActivity exit = exit();
        ListView apps = exit.findViewById(R.id.lvMoreApps);
        // The published config yields two more-apps entries.
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Movie Guide", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.tvMoreAppName)).getText().toString());
        apps.performItemClick(null, 1, 1);
        // Tapping the second row opens the store page built from that entry's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.animefinder", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.btnExitNo).performClick();
        // No starts HomeActivity and finishes the exit screen, the same as onBackPressed.
        assertEquals(HomeActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void yesClosesTheApp() throws Exception {
        ExitActivity exit = exit();
        exit.findViewById(R.id.btnExitYes).performClick();
        // Yes only finishes; no new activity is checked for.
        assertTrue(exit.isFinishing());
    }
}
