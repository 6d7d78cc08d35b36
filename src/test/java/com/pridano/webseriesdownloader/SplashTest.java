/*
 * Tests every path out of the splash screen: on to Home, the no-network dialog, the maintenance
 * dialog raised by published remote config values, the update dialog for another version, and a
 * deep-link id passed on through Home to the detail screen. Dialogs are found and clicked through
 * the harness helpers. The static import of the SweetAlert R shadows the app's R here, so the
 * app's string resource is named with its full package.
 */
package com.pridano.webseriesdownloader;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pridano.webseriesdownloader.activities.HomeActivity;
import com.pridano.webseriesdownloader.activities.WebSeriesDetailActivity;
import com.pridano.webseriesdownloader.firebaseandadsutils.GetData;

import org.junit.Test;

import cn.pedant.SweetAlert.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppHarness {

    /**
     * Starts a fresh splash, waits until its dialog is showing, and checks the dialog title; the
     * activity is returned so the test can click a dialog button and check whether the splash
     * finished.
     */
    private Activity splashShowing(String title) throws Exception {
        Activity splash = start(launcher());
        waitUntil(() -> alert() != null && alert().isShowing());
        assertEquals(title, alertTitle());
        return splash;
    }

    @Test
    public void normalConfigOpensHome() throws Exception {
        Activity splash = start(launcher());
        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra("id"));
        assertTrue(splash.isFinishing());
        // After a normal start GetData reports more apps as enabled.
        assertTrue(new GetData(app).isMoreApps());
    }

    @Test
    public void withoutNetworkOopsClosesTheApp() throws Exception {
        // No active network info is how the check sees no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity splash = splashShowing("Oops!");
        alertClick(R.id.confirm_button);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceDialogClosesTheApp() throws Exception {
        publish("MAINTENANCE", "1");
        Activity splash = splashShowing("Server under maintenance!");
        alertClick(R.id.confirm_button);
        assertTrue(splash.isFinishing());
        // Confirming the maintenance dialog finishes the splash without starting any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void eachMaintenanceTriggerStopsTheStart() throws Exception {
        for (String key : new String[]{"APP_CONFIG", "MORE_APPS"}) {
            // Each round publishes "0" for one of the two keys and starts a new splash, which must
            // stop at the maintenance dialog.
            publish(key, "0");
            splashShowing("Server under maintenance!");
        }
    }

    @Test
    public void anotherVersionAsksForTheUpdate() throws Exception {
        // The config handed to appConfig names version_code 8 where the default has 7, which
        // brings up the update dialog.
        publish("APP_CONFIG", appConfig("\"version_code\":7", "\"version_code\":8"));
        Activity splash = splashShowing(app.getString(com.pridano.webseriesdownloader.R.string.update_text));
        // Confirm opens the store page but keeps the splash open; only cancel finishes it.
        alertClick(R.id.confirm_button);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pridano.webseriesdownloader", store.getDataString());
        assertFalse(splash.isFinishing());
        alertClick(R.id.cancel_button);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinkIdLeadsHomeToTheSeries() throws Exception {
        // The id put on the launcher intent is passed to Home's intent, and Home, once started,
        // opens the detail screen for that id straight away.
        Intent home = next(start(launcher().putExtra("id", "ws03")));
        assertEquals("ws03", home.getStringExtra("id"));
        Intent detail = shadowOf((Activity) start(home)).getNextStartedActivity();
        assertEquals(WebSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ws03", detail.getStringExtra("id"));
    }
}
