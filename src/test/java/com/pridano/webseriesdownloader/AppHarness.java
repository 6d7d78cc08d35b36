/*
 * Shared base for the Robolectric tests. One web series API server is started on a free port for
 * the whole run. Before each test, AdsManager's tap counter is reset and a default remote config
 * pointing at that server is published. The config travels as a temporary JSON file named by the
 * remoteconfig.file system property, so publish must run before the activity that reads the config
 * starts. The helpers start activities the way the launcher would, follow the intents they fire,
 * and poll the main looper until an asynchronous condition holds.
 */
package com.pridano.webseriesdownloader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pridano.webseriesdownloader.activities.HomeActivity;
import com.pridano.webseriesdownloader.firebaseandadsutils.AdsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import webseriesapi.WebSeriesApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as Android would, against the stub web API server and a published remote config. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Static so the server outlives each test instance, since JUnit creates a new instance for
     * every test method.
     */
    static WebSeriesApiServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // Port 0 lets the server choose a free port; url() reads it back through port() each time.
        if (server == null)
            server = WebSeriesApiServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AdsManager.clickCount = 0; // a new process starts with no taps counted
        // With no pairs, only URL is published, so each test starts from the app defaults plus the
        // test server's address.
        publish();
    }

    protected static String url() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** Publishes the stub server's URL and the given key, value pairs as the remote config. */
    protected void publish(String... keysAndValues) throws Exception {
        // URL goes in first, so a pair whose key is URL would replace the server address.
        JSONObject config = new JSONObject().put("URL", url());
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2)
            config.put(keysAndValues[i], keysAndValues[i + 1]);
        File file = File.createTempFile("config", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), config.toString());
        // Later publish calls just point the property at a new file, and the last call before an
        // activity starts wins.
        System.setProperty("remoteconfig.file", file.getPath());
    }

    /** The default APP_CONFIG with one piece of text replaced. */
    protected String appConfig(String from, String to) {
        FirebaseRemoteConfig defaults = FirebaseRemoteConfig.getInstance();
        // The defaults come from the app's remote_config_defaults XML, so getString returns the
        // shipped APP_CONFIG text.
        defaults.setDefaultsAsync(R.xml.remote_config_defaults);
        String config = defaults.getString("APP_CONFIG");
        assertTrue(config.contains(from));
        return config.replace(from, to);
    }

    protected void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 20 ms sleep plus 50 ms of main looper time, so background threads
        // can finish and the callbacks they post can run. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    protected Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so an intent without a component
        // throws NullPointerException. setup() drives the activity through create, start and
        // resume.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The intent the activity started next, waiting for it. */
    protected Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // next[0] keeps the intent once found, because getNextStartedActivity removes it from the
        // queue and waitUntil calls the condition once more at the end.
        waitUntil(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app from its launcher and waits on the home screen for the first page. */
    protected HomeActivity home() throws Exception {
        // The launcher activity is started, the intent it fires next is started in turn, and the
        // result is then waited on until the home grid is visible.
        HomeActivity home = start(next(start(launcher())));
        waitUntil(() -> grid(home, R.id.rvHomeShows).getVisibility() == View.VISIBLE);
        return home;
    }

    protected static RecyclerView grid(Activity activity, int id) {
        return activity.findViewById(id);
    }

    protected static int count(Activity activity, int id) {
        RecyclerView grid = grid(activity, id);
        // A grid with no adapter yet counts as empty rather than throwing.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static SweetAlertDialog alert() {
        // The latest dialog is cast, so this works only while a SweetAlertDialog was the last
        // dialog shown.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String alertTitle() {
        return ((TextView) alert().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    protected static void alertClick(int button) {
        alert().findViewById(button).performClick();
    }
}
