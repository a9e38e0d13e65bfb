/*
 * Callback that receives a fetched token string and sends it via TokenManager.saveToken, unless it
 * was built with registered set to true.
 */
package ru.fennetia.msg;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TokenReceiver extends Lambda<Unit> implements Function1<Object, Unit> {
    final Context context;
    final boolean registered;

    TokenReceiver(boolean registered, Context context) {
        super(1);
        this.registered = registered;
        this.context = context;
    }

    @Override
    public Unit invoke(Object obj) {
        // The argument must be a String; anything else throws a ClassCastException.
        onToken((String) obj);
        return Unit.INSTANCE;
    }

    public final void onToken(String token) {
        Logger.INSTANCE.log("Get token manual: " + token);
        // requestTokenIfNeeded only builds this object with false, so that path always sends.
        if (!this.registered) {
            TokenManager.INSTANCE.saveToken(this.context, token);
        }
    }
}
