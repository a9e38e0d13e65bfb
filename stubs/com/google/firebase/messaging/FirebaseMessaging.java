// Stand-in for Firebase Cloud Messaging, which needs Google Play services and Google's servers.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    // Made once for this app instance, as the real service keeps one token until it refreshes it.
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // Already complete in this stub; Firebase completes it asynchronously.
        return Tasks.forResult(token);
    }
}
