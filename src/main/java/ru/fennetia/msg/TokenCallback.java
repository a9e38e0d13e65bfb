/*
 * Completion listener for Firebase's token request. It logs a failed task or a null token, and
 * passes any other token to the stored callback.
 */
package ru.fennetia.msg;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function1;

final class TokenCallback<TResult> implements OnCompleteListener<String> {
    final Function1 callback;

    TokenCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            // The error is only logged and the callback never runs, so nothing retries from here.
            Logger.INSTANCE.logError("Fetching FCM registration token failed", task.getException());
            return;
        }
        String token = task.getResult();
        if (token == null) {
            Logger.INSTANCE.logError("Fetching FCM registration token null", null);
        } else {
            this.callback.invoke(token);
        }
    }
}
