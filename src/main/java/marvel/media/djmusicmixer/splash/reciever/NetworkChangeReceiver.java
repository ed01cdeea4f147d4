/*
 * Keeps the screen that created it and, on each broadcast, calls back into that screen's list
 * loading when the screen is the home or the exit screen. Any other context makes the broadcast a
 * no-op.
 */
package marvel.media.djmusicmixer.splash.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import marvel.media.djmusicmixer.splash.activity.ExitActivity;
import marvel.media.djmusicmixer.splash.activity.MainActivity1;

/**
 * Registered by a promo screen for the connectivity broadcast; each broadcast runs that screen's
 * loader, which picks the online or the stored list itself.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Context screen;

    public NetworkChangeReceiver(Context screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check is by type because one receiver class serves both screens.
        if (screen instanceof MainActivity1) {
            ((MainActivity1) screen).loadAds();
        } else if (screen instanceof ExitActivity) {
            ((ExitActivity) screen).checkAndLoadApps();
        }
    }
}
