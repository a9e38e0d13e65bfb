/*
 * Stores one boolean, "registered", in the private "push_me" preferences file, and reads false
 * when it has never been written.
 */
package ru.fennetia.msg.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the push server has accepted this app's token, kept across process restarts.
 */
public final class PushPreferences {
    private final SharedPreferences preferences;

    public PushPreferences(Context context) {
        this.preferences = context.getSharedPreferences("push_me", Context.MODE_PRIVATE);
    }

    public final boolean isRegistered() {
        return preferences.getBoolean("registered", false);
    }

    public final void setRegistered(boolean registered) {
        // apply writes to disk in the background, but isRegistered sees the new value at once.
        preferences.edit().putBoolean("registered", registered).apply();
    }
}
