/*
 * Checks push token registration end to end: launching LauncherActivity or calling onNewToken must
 * send the token and Android ID to a local PushMeServer at push_server_url, and set the registered
 * flag only once the server accepts it. Retrofit answers arrive on the main looper, so await idles
 * it between short sleeps until a condition holds. Each test starts its own server and stopServer
 * stops it afterwards, so the same port can be bound again by the next test.
 */
package ru.fennetia.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushme.PushMeServer;
import ru.fennetia.msg.api.PushPreferences;
import ru.fennetia.twa.LauncherActivity;
import ru.fennetia.twa.R;

@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PushPreferences preferences = new PushPreferences(context);
    private PushMeServer server;

    private void startServer() throws Exception {
        // Fixes the device id so the server's map can be checked against "device-1".
        Settings.Secure.putString(context.getContentResolver(), "android_id", "device-1");
        server = new PushMeServer(context.getString(R.string.push_server_url));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms make about five seconds; the condition is read once more after
        // the loop, so a change in the last round still counts.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void launchRegistersTheToken() throws Exception {
        startServer();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(await(preferences::isRegistered));
        // The FirebaseMessaging stub returns one token per app instance, so this is the token that
        // was sent.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(Map.of("device-1", token), server.tokens);
    }

    @Test
    public void launchWhenRegisteredSendsNothing() throws Exception {
        startServer();
        preferences.setRegistered(true);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // With the flag already true, five seconds without any token reaching the server counts as
        // nothing sent.
        assertFalse(await(() -> !server.tokens.isEmpty()));
    }

    @Test
    public void newTokenClearsTheFlagAndIsSent() throws Exception {
        startServer();
        preferences.setRegistered(true);
        Robolectric.buildService(PushMeMessagingService.class).create().get().onNewToken("fresh");
        // The answer is delivered on the main looper, which has not been idled yet, so the flag
        // still shows the clear done by onNewToken.
        assertFalse(preferences.isRegistered());
        assertTrue(await(preferences::isRegistered));
        assertEquals(Map.of("device-1", "fresh"), server.tokens);
    }

    @Test
    public void tokenWithoutServerLeavesTheFlagFalse() throws Exception {
        // No server is listening, so the send fails, the flag stays false, and await runs its full
        // five seconds.
        Robolectric.buildService(PushMeMessagingService.class).create().get().onNewToken("lost");
        assertFalse(await(preferences::isRegistered));
    }
}
