/*
 * Shows a seven-second circular progress animation while an interstitial ad loads, then opens
 * SplashActivity by one of three routes. If the ad loads, SplashActivity opens beneath it and this
 * activity finishes when the ad closes. If loading fails, it moves on three seconds later. If
 * neither happens, a fifteen-second timer moves on. The adReady flag, set right after the request
 * and cleared by whichever route fires first, is the state all these callbacks share.
 */
package marvel.media.djmusicmixer.splash.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import marvel.media.djmusicmixer.R;

public class FirstSplashActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private boolean adReady;
    private CircleProgressBar progressBar;


    /**
     * Drives the bar from 0 to 100 over 7000 ms, about 14 units a second; it is only visual and
     * triggers no navigation when it ends.
     */
    private void animateProgress() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
            }
        });
        animator.setDuration(7000);
        animator.start();
    }

    /**
     * The bar must be looked up before animateProgress runs, since the update listener writes to
     * it.
     */
    private void setupSkipButton() {
        progressBar = (CircleProgressBar) findViewById(R.id.ad_skip_progress);
        Handler handler = new Handler();
        // Posted before the ad is even requested. If the ad has neither loaded nor failed within
        // 15 s, adReady is still true and this moves on; if the ad loaded at 4 s, adReady is
        // already false and this does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adReady) {
                    skipToSplashActivity();
                }
            }
        }, 15000);
        animateProgress();
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // adReady turns true as soon as the request is sent. Whichever path navigates first clears
        // it, so the timers and onAdLoaded() start SplashActivity at most once between them.
        adReady = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // Example: a failure at 2 s moves on at 5 s, and the fifteen-second timer later
                // finds adReady false.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adReady) {
                            skipToSplashActivity();
                        }
                    }
                }, 3000);


            }

            @Override
            public void onAdLoaded() {
                // openSplashActivity starts SplashActivity without finishing this activity. The
                // finish happens later, in onAdClosed().
                if (interstitialAd.isLoaded() && adReady) {
                    openSplashActivity();
                    adReady = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    private void openSplashActivity() {
        adReady = false;
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike openSplashActivity, this also finishes the splash.
     */
    private void skipToSplashActivity() {
        adReady = false;
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Left empty so the back key cannot leave the splash while the ad or timers are pending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);
        setupSkipButton();
    }
}
