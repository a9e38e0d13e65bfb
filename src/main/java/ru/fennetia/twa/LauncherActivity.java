/*
 * Entry activity: it asks for push token registration, records opens from a notification, then
 * starts an ACTION_VIEW of the site URL and finishes itself.
 */
package ru.fennetia.twa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ru.fennetia.msg.TokenManager;
import tracking.EventTracker;

public final class LauncherActivity extends Activity {
    public static final String EXTRA_PUSH_OPEN = "push_open";
    public static final String EXTRA_QUERY = "custom_query";
    public static final String EXTRA_PUSH_ID = "push_id";

    /**
     * Registers the push token if needed, tracks an open from a notification, then opens the site
     * in the browser, with the push's query when it has one.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TokenManager.INSTANCE.requestTokenIfNeeded(this);
        Intent intent = getIntent();
        // Only the presence of push_open counts, not its value.
        if (intent.hasExtra(EXTRA_PUSH_OPEN)) {
            EventTracker.INSTANCE.trackPushOpen();
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            if (pushId != null) {
                EventTracker.INSTANCE.trackPushOpenId(pushId);
            }
        }
        Uri uri = Uri.parse(getString(R.string.site_url));
        String query = intent.getStringExtra(EXTRA_QUERY);
        if (query != null) {
            uri = uri.buildUpon().encodedQuery(query).build();
        }
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        // Finishing keeps the launcher off the back stack once the browser is open.
        finish();
    }
}
