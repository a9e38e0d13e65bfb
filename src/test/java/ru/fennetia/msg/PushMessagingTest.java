/*
 * Drives PushMeMessagingService with data-only messages under Robolectric and checks the posted
 * notification, the events logged to both the MyTracker and Firebase Analytics stubs, and the
 * intent the notification opens. That intent is then given to LauncherActivity to follow a push
 * from arrival to the browser URL. Both stubs keep events in static lists, so they are cleared
 * before each test and compared in full and in order.
 */
package ru.fennetia.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.my.tracker.MyTracker;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.fennetia.twa.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a freshly created service.
     */
    private final PushMeMessagingService service = Robolectric.buildService(PushMeMessagingService.class).create().get();

    @Before
    public void clearTrackers() {
        MyTracker.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
    }

    private List<Notification> notifications() {
        // The Robolectric shadow of NotificationManager holds every notification the service
        // posted.
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Both trackers must get the same events in the same order; with no arguments it asserts that
     * nothing was tracked.
     */
    private static void assertTracked(String... events) {
        assertEquals(List.of(events), MyTracker.EVENTS);
        assertEquals(List.of(events), FirebaseAnalytics.EVENTS);
    }

    /** Starts the launcher with the intent and returns the intent it started in turn. */
    private static Intent launch(Intent intent) {
        // getNextStartedActivity returns the intent the launcher passed to startActivity.
        return shadowOf(Robolectric.buildActivity(LauncherActivity.class, intent).setup().get()).getNextStartedActivity();
    }

    @Test
    public void pushShowsNotificationThatOpensTheSiteWithItsQuery() {
        service.onMessageReceived(new RemoteMessage(Map.of(
                "title", "Sale", "text", "Today only", "push_id", "42", "custom_query", "utm=push")));
        Notification notification = notifications().get(0);
        assertEquals(1, notifications().size());
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The push_id adds a second event with the id as a parameter, which the stubs record as
        // push_received_id{id=42}.
        assertTracked("push_received", "push_received_id{id=42}");

        // getSavedIntent reads the intent held inside the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        // push_open carries the push id, though LauncherActivity only checks that the extra is
        // present.
        assertEquals("42", open.getStringExtra(LauncherActivity.EXTRA_PUSH_OPEN));
        assertEquals("42", open.getStringExtra(LauncherActivity.EXTRA_PUSH_ID));
        assertEquals("utm=push", open.getStringExtra(LauncherActivity.EXTRA_QUERY));

        // Clearing here leaves only the launcher's events to compare.
        clearTrackers();
        Intent view = launch(open);
        assertTracked("push_open", "push_open_id{id=42}");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://fennetia.ru/?utm=push", view.getDataString());
    }

    @Test
    public void secondPushOpensItsOwnQuery() {
        service.onMessageReceived(new RemoteMessage(Map.of("text", "First", "push_id", "1", "custom_query", "a=1")));
        service.onMessageReceived(new RemoteMessage(Map.of("text", "Second", "push_id", "2", "custom_query", "a=2")));
        // The notification must open the second push's id and query, not extras left over from the
        // first.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("2", open.getStringExtra(LauncherActivity.EXTRA_PUSH_ID));
        assertEquals("a=2", open.getStringExtra(LauncherActivity.EXTRA_QUERY));
    }

    @Test
    public void missingTitleAndTextFallBack() {
        // With no "text", "message_text" is used as the text, and with no "title" the title falls
        // back to Fennetia.
        service.onMessageReceived(new RemoteMessage(Map.of("message_text", "Hello")));
        Notification notification = notifications().get(0);
        assertEquals("Fennetia", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No push_id, so only the plain received event is logged.
        assertTracked("push_received");
    }

    @Test
    public void pushWithoutTextPostsNothing() {
        // Without any text nothing is posted, yet the received event and no id event is still
        // tracked.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Sale", "push_id", "42")));
        assertTrue(notifications().isEmpty());
        assertTracked("push_received");
    }

    @Test
    public void plainLaunchTracksNothingAndOpensTheBareSite() {
        Intent view = launch(new Intent());
        // No push_open extra means no event, and no custom_query means the bare site URL.
        assertTracked();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://fennetia.ru/", view.getDataString());
    }
}
