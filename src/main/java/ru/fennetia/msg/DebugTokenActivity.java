/*
 * Shows a push token passed in the launching intent and the device's ANDROID_ID, each with a
 * button that copies it to the clipboard. onCreate fills both text views and wires click
 * listeners, which go through copyText to copyToClipboard. View lookups go through a per-activity
 * cache that is built lazily.
 */
package ru.fennetia.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import ru.fennetia.twa.R;

public final class DebugTokenActivity extends Activity {
    /**
     * Maps view ids to the views found for them; created on the first lookup.
     */
    private HashMap<Integer, View> viewCache;

    private final void copyToClipboard(String label, String text) {
        ClipboardManager clipboardManager = ContextCompat.getSystemService(this, ClipboardManager.class);
        ClipData newPlainText = ClipData.newPlainText(label, text);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(newPlainText);
        }
        // The toast shows the label, and it appears even when no clipboard service was found and
        // nothing was copied.
        Toast.makeText(this, label, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint({"HardwareIds", "SetTextI18n"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_token);
        String token = getIntent().getStringExtra("token");
        if (token == null) {
            // A missing "token" extra is shown and copied as an empty string instead of "null".
            token = "";
        }
        ((TextView) findCachedViewById(R.id.token)).setText("Token:\n" + token);
        // Copied because token is reassigned above and cannot be captured by the listener.
        String tokenValue = token;
        findCachedViewById(R.id.copyToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DebugTokenActivity.copyText(DebugTokenActivity.this, "Copy token", tokenValue);
            }
        });
        // Not null-checked: a null id is displayed as "DeviceId:\nnull" and copied as null text.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ((TextView) findCachedViewById(R.id.deviceId)).setText("DeviceId:\n" + deviceId);
        findCachedViewById(R.id.copyDeviceId).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DebugTokenActivity.copyText(DebugTokenActivity.this, "Copy deviceId", deviceId);
            }
        });
    }

    /**
     * Static entry point that the anonymous listeners call to reach the private copy method.
     */
    public static final void copyText(DebugTokenActivity activity, String label, String text) {
        activity.copyToClipboard(label, text);
    }

    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A stored null counts as a miss, so an id with no view is looked up again on every call.
        View view = this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }
}
