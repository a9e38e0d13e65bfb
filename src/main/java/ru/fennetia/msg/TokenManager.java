/*
 * Singleton that sends the messaging registration token through PushMeApi. requestTokenIfNeeded
 * checks the stored registered flag and, if it is unset, asks Firebase for the current token
 * asynchronously. TokenCallback then hands a non-null token to TokenReceiver, which calls
 * saveToken.
 */
package ru.fennetia.msg;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ru.fennetia.msg.api.PushMeApi;
import ru.fennetia.msg.api.PushPreferences;

public final class TokenManager {
    public static final TokenManager INSTANCE = new TokenManager();

    private TokenManager() {
    }

    private final void fetchToken(Function1<? super String, Unit> callback) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Task<String> task = messaging.getToken();
        TokenCallback<String> tokenCallback = new TokenCallback<>(callback);
        // Returns at once; the listener runs later, on the main thread, when the task completes.
        task.addOnCompleteListener(tokenCallback);
    }

    public final void requestTokenIfNeeded(Context context) {
        boolean isRegistered = new PushPreferences(context).isRegistered();
        if (!isRegistered) {
            fetchToken(new TokenReceiver(isRegistered, context));
        }
    }

    public final void saveToken(Context context, String token) {
        // Shared by the manual fetch path and the service's onNewToken path.
        PushMeApi.INSTANCE.sendToken(context, token);
    }
}
