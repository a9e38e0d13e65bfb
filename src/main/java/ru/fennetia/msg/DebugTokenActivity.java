package ru.fennetia.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import ru.fennetia.twa.R;

public final class DebugTokenActivity extends Activity {
    private HashMap _$_findViewCache;

    /**
     * The toast shows the label, not the copied text. It appears even when there is no clipboard
     * service and nothing was copied.
     */
    private final void copyToClipboard(String label, String text) {
        ClipboardManager clipboardManager = ContextCompat.getSystemService(this, ClipboardManager.class);
        ClipData newPlainText = ClipData.newPlainText(label, text);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(newPlainText);
        }
        Toast.makeText(this, label, 0).show();
    }

    @Override
    @SuppressLint({"HardwareIds", "SetTextI18n"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_token);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("token");
        // A missing "token" extra displays and copies an empty string.
        if (stringExtra == null) {
            stringExtra = "";
        }
        TextView textView = (TextView) _$_findCachedViewById(R.id.token);
        textView.setText("Token:\n" + stringExtra);
        // Copied because stringExtra is reassigned above and cannot be captured by the listener.
        String tokenValue = stringExtra;
        ((Button) _$_findCachedViewById(R.id.copyToken)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DebugTokenActivity.copyText(DebugTokenActivity.this, "Copy token", tokenValue);
            }
        });
        // May be null, which is shown as "DeviceId:\nnull" and copied as null.
        String string = Settings.Secure.getString(getContentResolver(), "android_id");
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.deviceId);
        textView2.setText("DeviceId:\n" + string);
        ((Button) _$_findCachedViewById(R.id.copyDeviceId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DebugTokenActivity.copyText(DebugTokenActivity.this, "Copy deviceId", string);
            }
        });
    }

    public static final void copyText(DebugTokenActivity activity, String label, String text) {
        activity.copyToClipboard(label, text);
    }

    /**
     * Caches views by id in a map created on first use. A null lookup is stored too, but a null
     * hit is not returned, so missing ids are searched again on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
