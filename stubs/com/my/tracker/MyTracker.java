// Stand-in for the MyTracker tracking service: it keeps the events it is given, as "name" or
// "name{key=value}", for tests to read.
package com.my.tracker;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MyTracker {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void trackEvent(String name) {
        EVENTS.add(name);
    }

    public static void trackEvent(String name, Map<String, String> params) {
        EVENTS.add(name + new TreeMap<>(params));
    }
}
