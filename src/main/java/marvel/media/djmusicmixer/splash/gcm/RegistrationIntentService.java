/*
 * Background service that sends a device token to the server through TokenRegistrar and stops
 * itself once the registrar reports back. onHandleIntent runs on the IntentService worker thread
 * and passes this service as the Context, which TokenRegistrar casts to its Callback. That is why
 * onResult arrives here and calls stopSelf.
 */
package marvel.media.djmusicmixer.splash.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class RegistrationIntentService extends IntentService implements TokenRegistrar.Callback {


    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void registerToken(String token) {
        TokenRegistrar registrar = new TokenRegistrar();
        registrar.register(this, token);
    }

    @Override
    public void onResult(boolean success) {
        stopSelf();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // If setting up the registration throws, "sentTokenToServer" is stored as false; the
        // success path in this class never writes that key.
        try {
            // The package name is sent as the device token.
            String token = getPackageName();
            registerToken(token);
            Log.e("rrb", "onHandleIntent: " + token);
        } catch (Exception e) {
            // Record that the token has not been sent to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
