/*
 * The start: the host's part of running the app, nothing of the app itself. It starts the stub web
 * API server, launches the manifest's launcher activity under Robolectric as Android would, starts
 * each activity the app asks for until the home screen shows its series, prints what that screen
 * shows and saves a PNG of it as target/home.png.
 * Run: mvn -B test -Dtest=StartApp   (-Dwebseriesapi.port=8080, -Dremoteconfig.file=config.json)
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.utils.WebSeriesDataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import webseriesapi.WebSeriesApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing onto the Canvas produce real pixels, so the saved PNG shows
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port from the webseriesapi.port system property, 8080 when it is not set.
        WebSeriesApiServer server = WebSeriesApiServer.start(Integer.getInteger("webseriesapi.port", 8080));
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent names the manifest's launcher activity, which is the first
        // activity built.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        RecyclerView grid = null;
        // At most 100 rounds of about 100 ms each. The loop stops as soon as the current activity
        // has an rvHomeShows grid that is visible.
        for (int i = 0; i < 100 && (grid == null || grid.getVisibility() != View.VISIBLE); i++) {
            if (intent != null) {
                // The intent is passed along so its extras reach the activity; setup runs it
                // through create, start and resume.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("started " + intent.getComponent().getShortClassName());
            }
            // The real-time sleep gives work on other threads, such as requests to the server,
            // time to finish; idleFor then runs the main-thread tasks due within 100 ms.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes and removes the next intent the activity started, or gets null, so a new
            // activity is built only when the current one asked for one.
            intent = shadowOf(activity).getNextStartedActivity();
            // Screens without the home grid give null here, which keeps the loop going.
            grid = activity.findViewById(R.id.rvHomeShows);
        }
        // Null after the loop means no screen with the home grid was reached within the 100
        // rounds.
        if (grid == null) {
            System.out.println("The app stopped on " + activity.getClass().getSimpleName() + " and never reached the home screen.");
        } else {
            // Extra time for the first page of series to arrive and be bound before the list is
            // read.
            Thread.sleep(1000);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            // Reads the adapter's private field by name through reflection; renaming webSeriesList
            // makes this throw NoSuchFieldException.
            Field field = grid.getAdapter().getClass().getDeclaredField("webSeriesList");
            field.setAccessible(true);
            List<?> series = (List<?>) field.get(grid.getAdapter());
            System.out.println("Home screen: " + series.size() + " series");
            for (int i = 0; i < series.size(); i++) {
                WebSeriesDataList entry = (WebSeriesDataList) series.get(i);
                System.out.println("  " + entry.getId() + "  rating " + entry.getRating() + "  poster " + entry.getPoster());
            }
        }
        // The picture is of whatever activity was built last, whether or not it is the home
        // screen.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws when the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
        server.stop();
    }
}
