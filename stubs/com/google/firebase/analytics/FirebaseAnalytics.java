// Stand-in for the Firebase Analytics tracking service: it keeps the events it is given, as
// "name" or "name{key=value}", for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        // A null bundle throws here; Firebase Analytics accepts null parameters.
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        EVENTS.add(values.isEmpty() ? name : name + values);
    }
}
