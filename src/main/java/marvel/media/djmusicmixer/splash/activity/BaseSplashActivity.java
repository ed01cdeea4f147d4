/*
 * Gives splash screens three steps to call. initBaseState starts token registration unless the
 * stored "token" flag is set. initBaseContent fetches the house ads, which onLoaded stores in
 * InterstitialActivity.ads. showFullAd opens the interstitial only if that list has entries. The
 * ads list is static, so ads fetched on one screen also serve the next one.
 */
package marvel.media.djmusicmixer.splash.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import marvel.media.djmusicmixer.splash.ads.AdItem;
import marvel.media.djmusicmixer.splash.ads.AdsLoader;
import marvel.media.djmusicmixer.splash.ads.InterstitialActivity;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import marvel.media.djmusicmixer.splash.gcm.RegistrationIntentService;

/**
 * Base of the splash screens: token registration, the house ads and the full-screen ad.
 */
public class BaseSplashActivity extends AppCompatActivity implements AdsLoader.Callback {

    /**
     * Registers the device token until the server has confirmed it once.
     */
    protected void initBaseState() {
        if (!AppConfig.getPrefBoolean(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    protected void initBaseContent() {
        new AdsLoader().fetchAds(this, AppConfig.adsUrl);
    }

    /**
     * A failed fetch (null) keeps the ads already held.
     */
    @Override
    public void onLoaded(ArrayList<AdItem> apps) {
        if (apps != null) {
            InterstitialActivity.ads = apps;
        }
    }

    protected void showFullAd() {
        // An empty list skips the full-screen ad without opening anything.
        if (!InterstitialActivity.ads.isEmpty()) {
            startActivity(new Intent(this, InterstitialActivity.class));
        }
    }
}
