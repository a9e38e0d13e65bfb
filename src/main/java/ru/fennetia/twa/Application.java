/*
 * Keeps the application context in a static field from onCreate, so code without a Context can
 * reach it.
 */
package ru.fennetia.twa;

import android.content.Context;

public final class Application extends android.app.Application {
    private static Context context;

    /**
     * The application context, or null until Android has created the application.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
