/*
 * Posts a push token together with the device's Android ID as JSON to the "tokens" path of the
 * push server, and on a 2xx answer records in PushPreferences that the app is registered.
 * sendToken builds a new Retrofit client on every call, with Gson converting the body, and
 * enqueues the call so the network work runs off the calling thread. The callback keeps only the
 * application context, so an activity or service that started the send is not held until the
 * answer arrives.
 */
package ru.fennetia.msg.api;

import android.content.Context;
import android.provider.Settings;

import gsonconverter.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import ru.fennetia.msg.Logger;
import ru.fennetia.twa.R;

public final class PushMeApi {
    /**
     * The single shared instance; the private constructor stops any other from being made.
     */
    public static final PushMeApi INSTANCE = new PushMeApi();

    private PushMeApi() {
    }

    interface Service {
        @POST("tokens")
        Call<Registration> register(@Body Registration registration);
    }

    /**
     * Gson serializes these fields under their own names, so the JSON keys are "token" and
     * "deviceId".
     */
    static final class Registration {
        String token;
        String deviceId;
    }

    /**
     * Sends the token with the device id in the background. Only an accepted token marks the app
     * registered; a failure is logged and leaves the flag as it is.
     */
    public final void sendToken(Context context, String token) {
        Context appContext = context.getApplicationContext();
        Registration registration = new Registration();
        registration.token = token;
        registration.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Retrofit rejects a base URL whose path does not end in a slash, so push_server_url must
        // end with one; "tokens" is then resolved against it.
        Service service = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.push_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
        // On Android, Retrofit delivers these callbacks on the main thread.
        service.register(registration).enqueue(new Callback<Registration>() {
            @Override
            public void onResponse(Call<Registration> call, Response<Registration> response) {
                if (response.isSuccessful()) {
                    new PushPreferences(appContext).setRegistered(true);
                } else {
                    // A refused token leaves the flag unchanged, so it is still false unless an
                    // earlier send was accepted.
                    Logger.INSTANCE.log("Token refused: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Registration> call, Throwable error) {
                Logger.INSTANCE.logError("Sending token failed", error);
            }
        });
    }
}
