/*
 * Tests FirebaseMessageReceiver by passing RemoteMessage objects straight to onMessageReceived on
 * a Robolectric-built service. The notifications it posts are then read back from the shadow
 * NotificationManager. Their custom RemoteViews are inflated so the title and message TextViews
 * can be read as a user would see them.
 */
package com.pridano.webseriesdownloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pridano.webseriesdownloader.activities.SplashActivity;
import com.pridano.webseriesdownloader.firebaseandadsutils.FirebaseMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppHarness {

    /**
     * The shadow NotificationManager keeps every notification posted so far in the test, so
     * callers that receive more than once must clear it in between.
     */
    private List<Notification> receive(RemoteMessage message) {
        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(message);
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String shown(Notification notification, int id) {
        // Inflating the notification's RemoteViews with no parent gives a real view tree whose
        // TextViews hold the shown text.
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aMessagePostsTheCustomNotificationThatOpensTheSplashScreen() {
        // Title and message come from the data map here; the message carries no notification part.
        List<Notification> posted = receive(new RemoteMessage(Map.of("title", "New season", "message", "Season 2 is out"), null));
        assertEquals(1, posted.size());
        assertEquals("New season", shown(posted.get(0), R.id.title));
        assertEquals("Season 2 is out", shown(posted.get(0), R.id.message));
        // Tapping the notification fires its PendingIntent; the shadow exposes the intent it
        // wraps, which targets SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messagesLongerThan170CharactersAreCutAndAMissingOneIsEmpty() {
        // A body of exactly 170 characters is shown whole. A body of 171 is cut to 170 with ".."
        // added. Data that has a title but no message shows an empty message.
        assertEquals("a".repeat(170), shown(receive(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Title", "a".repeat(170)))).get(0), R.id.message));
        // Clears the earlier notification so get(0) of the next receive is the new one.
        app.getSystemService(NotificationManager.class).cancelAll();
        assertEquals("b".repeat(170) + "..", shown(receive(new RemoteMessage(Map.of(), new RemoteMessage.Notification("Title", "b".repeat(171)))).get(0), R.id.message));
        app.getSystemService(NotificationManager.class).cancelAll();
        assertEquals("", shown(receive(new RemoteMessage(Map.of("title", "Title"), null)).get(0), R.id.message));
    }
}
