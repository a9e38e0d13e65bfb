/*
 * Singleton that reports push-notification events to MyTracker and Firebase Analytics, either
 * plain or with an "id" parameter. The public methods fix the event names and pass them to one of
 * two private senders. Each sender logs the event, sends it to MyTracker, and then sends it to
 * Firebase when an application context is available.
 */
package tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tracker.MyTracker;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

import ru.fennetia.msg.Logger;
import ru.fennetia.twa.Application;

public final class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public final void trackPushReceived() {
        trackEvent("push_received");
    }

    public final void trackPushReceivedId(String id) {
        // For id "42", this sends the event "push_received_id" with parameters {id=42}.
        trackEventWithParams("push_received_id", MapsKt.mapOf(TuplesKt.to("id", id)));
    }

    public final void trackPushOpen() {
        trackEvent("push_open");
    }

    public final void trackPushOpenId(String id) {
        trackEventWithParams("push_open_id", MapsKt.mapOf(TuplesKt.to("id", id)));
    }


    private final void trackEvent(String event) {
        Logger.INSTANCE.log("track " + event);
        MyTracker.trackEvent(event);
        Context context = Application.getContext();
        // Without a context, the event still reaches MyTracker but is not logged to Firebase
        // Analytics.
        if (context != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(event, Bundle.EMPTY);
        }
    }

    private final void trackEventWithParams(String event, Map<String, String> params) {
        Logger.INSTANCE.log("track " + event + ", params: " + params);
        MyTracker.trackEvent(event, params);
        Context context = Application.getContext();
        if (context != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            for (String key : params.keySet()) {
                // String.valueOf turns a null id into the text "null" in the Firebase bundle,
                // while MyTracker receives the map as given.
                bundle.putString(key, String.valueOf(params.get(key)));
            }
            firebaseAnalytics.logEvent(event, bundle);
        }

    }
}
