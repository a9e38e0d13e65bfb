/*
 * Robolectric test of DebugTokenActivity: launched with a "token" extra and a known Android ID, it
 * must show both under "Token:" and "DeviceId:" labels. Each copy button must put the bare value
 * on the clipboard and show a toast that names what was copied.
 */
package ru.fennetia.msg;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.fennetia.twa.R;

@RunWith(RobolectricTestRunner.class)
public class DebugTokenActivityTest {
    @Test
    public void showsAndCopiesTokenAndDeviceId() {
        // "android_id" is the key Settings.Secure.ANDROID_ID names, so this fixes the device id
        // the activity reads.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "device-1");
        // setup() runs the activity through create, start and resume, so its views are filled
        // before the checks.
        DebugTokenActivity activity = Robolectric.buildActivity(DebugTokenActivity.class,
                new Intent().putExtra("token", "abc")).setup().get();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);

        assertEquals("Token:\nabc", ((TextView) activity.findViewById(R.id.token)).getText().toString());
        assertEquals("DeviceId:\ndevice-1", ((TextView) activity.findViewById(R.id.deviceId)).getText().toString());

        activity.findViewById(R.id.copyToken).performClick();
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copy token", ShadowToast.getTextOfLatestToast());

        // Each copy replaces the primary clip, so item 0 is always the value copied last.
        activity.findViewById(R.id.copyDeviceId).performClick();
        assertEquals("device-1", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copy deviceId", ShadowToast.getTextOfLatestToast());
    }
}
