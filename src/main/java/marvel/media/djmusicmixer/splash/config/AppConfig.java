/*
 * Holds static, process-wide settings and caches for the promo screens, plus thin helpers over the
 * default SharedPreferences. Every field is public and mutable, so loaders and tests write them
 * directly and each screen sees the last write. Only values passed through the pref helpers
 * outlive the process.
 */
package marvel.media.djmusicmixer.splash.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import marvel.media.djmusicmixer.splash.model.SplashItem;

/**
 * Promo server settings, the lists fetched from it and the stored strings and flags. Loaders build
 * their URLs as baseUrl + list path + "/" + appId; baseUrl is a setting, pointed elsewhere by tests.
 */
public class AppConfig {
    public static String baseUrl = "http://localhost/";
    public static String appId = "marvel.media.djmusicmixer";
    public static String splashAppsUrl = "splash";
    public static String exitAppsUrl = "exit";
    public static String adsUrl = "ads";
    public static String tokenPath = "token";
    /**
     * Built once when the class loads, from baseUrl as it was then; changing baseUrl afterwards
     * does not change this value, which is why AppTest sets both.
     */
    public static String adImageBaseUrl = baseUrl + "images/";
    /**
     * The "more apps" and privacy links. The loaders replace them with the server's ac_link and
     * privacy_link.
     */
    public static String acLink = "";
    public static String privacyLink = "";
    public static ArrayList<SplashItem> cachedApps = new ArrayList<>();
    public static ArrayList<SplashItem> remoteAds = new ArrayList<>();
    public static ArrayList<SplashItem> exitApps = new ArrayList<>();
    /**
     * Set once the reward ad has been watched; it opens the mixer's right deck.
     */
    public static boolean unlocked = false;

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null network info, as when no network is active, counts as offline.
        return info != null && info.isConnected();
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read made right after through the same
        // preferences already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        // A missing key reads as an empty string here, and a missing flag reads as false below.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
