/*
 * Runs a full-screen menu screen with start and album buttons, a horizontal list of promoted app
 * entries, a banner ad and a native ad loaded into a full-screen dialog. onCreate builds the
 * window and layout, starts the banner request, creates the SplashLoader, wires the views and
 * prepares the native ad dialog. App entries come from AppConfig.cachedApps plus a remote fetch
 * whose result arrives through onLoaded, or, when offline, from a JSON string kept in preferences
 * under "splash_json". onResume registers a connectivity receiver that onPause unregisters, and
 * the banner's resume, pause and destroy follow the activity lifecycle.
 */
package marvel.media.djmusicmixer.splash.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Collections;

import marvel.media.djmusicmixer.MainActivity;
import marvel.media.djmusicmixer.MyMusicActivity;
import marvel.media.djmusicmixer.R;
import marvel.media.djmusicmixer.splash.adapter.MainAppAdapter;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import marvel.media.djmusicmixer.splash.model.SplashItem;
import marvel.media.djmusicmixer.splash.loader.SplashLoader;
import marvel.media.djmusicmixer.splash.reciever.NetworkChangeReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the SplashLoader callback, so loader results
 * and taps both land in methods of this class.
 */
public class MainActivity1 extends BaseSplashActivity implements View.OnClickListener, SplashLoader.Callback {

    private TextView adText;
    private AdView adView;
    /**
     * A new receiver is created and registered in every onResume, and onPause unregisters it, so
     * only one registration exists per foreground cycle.
     */
    private NetworkChangeReceiver networkReceiver;
    private RecyclerView appList;
    private MainAppAdapter adapter;
    private ImageView startButton;
    private ImageView albumButton;
    /**
     * Created in onCreate and used both to fetch remote entries and to parse the cached JSON
     * array.
     */
    private SplashLoader dataManager;
    private LinearLayout adContainer;
    /**
     * The native ad listener dismisses this dialog on failure, click and close, so it must be
     * assigned before loadNativeAd is called, which setupNativeAdDialog ensures.
     */
    private Dialog nativeAdDialog;


    /**
     * Each call builds a new adapter, so the whole list is replaced rather than updated in place.
     */
    private void showAdList(ArrayList<SplashItem> apps) {
        appList.setVisibility(View.VISIBLE);
        adapter = new MainAppAdapter(this, apps);
        appList.setAdapter(adapter);
    }


    /**
     * Runs from onCreate and again from every onResume, so each run looks up the views again,
     * restarts the animation and reattaches the listeners and layout manager.
     */
    private void initViews() {

        adContainer = (LinearLayout) this.findViewById(R.id.native_ad_container);
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        findViewById(R.id.txtMore).setOnClickListener(this);
        ImageView splashAd = (ImageView) findViewById(R.id.ivAdImage);
        // The cast requires the ivAdImage background in the layout to be an AnimationDrawable; any
        // other drawable throws ClassCastException here.
        AnimationDrawable splashAnimation = (AnimationDrawable) splashAd.getBackground();
        splashAnimation.start();
        splashAd.setOnClickListener(this);
        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(this);
        albumButton = (ImageView) findViewById(R.id.album);
        albumButton.setOnClickListener(this);
        initAppList();

    }

    private void initAppList() {
        // Tells RecyclerView that changes to its items never change its own size, so it can skip a
        // full relayout when the adapter changes.
        appList.setHasFixedSize(true);
        LinearLayoutManager horizontalManager = new LinearLayoutManager(MainActivity1.this, LinearLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(horizontalManager);
    }


    private void loadRemoteAds() {
        dataManager.fetch(this, AppConfig.splashAppsUrl, false);
    }

    /**
     * Offline path that rebuilds the list from the stored JSON object, which holds a boolean
     * "status", optional "ac_link" and "privacy_link" strings, and a "data" array. A missing
     * "status" or "data" key throws JSONException, which is logged and leaves the list unchanged.
     * For example {"status":true,"data":[]} shows nothing because the array is empty, and
     * {"status":false} is skipped entirely.
     */
    private void loadCachedAds() {
        String cached = AppConfig.getPrefString(this, "splash_json");
        if (!TextUtils.isEmpty(cached)) {
            try {
                JSONObject jsonObject = new JSONObject(cached);
                if (jsonObject.getBoolean("status")) {
                    // optString returns an empty string for a missing key, so the isEmpty check
                    // keeps the earlier AppConfig value when the cache lacks a link.
                    if (null != jsonObject.optString("ac_link") && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        AppConfig.acLink = jsonObject.optString("ac_link");
                    }
                    if (null != jsonObject.optString("privacy_link") && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        AppConfig.privacyLink = jsonObject.optString("privacy_link");
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data.length() != 0) {
                        ArrayList<SplashItem> items = dataManager.parseItems(data);
                        Collections.shuffle(items);
                        showAdList(items);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

    }

    private void setupNativeAdDialog() {
        // The translucent no-title fullscreen theme lets the dialog cover the whole screen.
        nativeAdDialog = new Dialog(MainActivity1.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        nativeAdDialog.setContentView(R.layout.dailog_nativead);
        nativeAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // Returning true for every key makes the dialog consume all key events. Only a Back
        // release dismisses it, so the down and up halves of one press do not both act.
        nativeAdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    nativeAdDialog.dismiss();
                }
                return true;
            }
        });

        ImageView btn_close = (ImageView) nativeAdDialog.findViewById(R.id.adsclose);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAdDialog.dismiss();
            }
        });

        LinearLayout adContainer = (LinearLayout) nativeAdDialog.findViewById(R.id.native_ad_container);

        // The ad goes into the dialog's own native_ad_container, not into the activity's
        // adContainer field, and the request starts as soon as the dialog is built.
        loadNativeAd(adContainer);
    }

    /**
     * Builds an AdLoader for the ad unit id in the admob_native_advance string. On success it
     * inflates ad_content_fullscreen, binds each asset to its view and puts the result into the
     * given container. The listener dismisses nativeAdDialog when loading fails, when the ad is
     * clicked and when it is closed.
     */
    public void loadNativeAd(final LinearLayout nativeAdContainer) {


        AdLoader.Builder builder = new AdLoader.Builder(MainActivity1.this, getString(R.string.admob_native_advance));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content_fullscreen, null);

                VideoController vc = unifiedNativeAd.getVideoController();

                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });


                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView imageView = (ImageView) adView.findViewById(R.id.ad_image);


                // Video ads are bound to the MediaView and the static image view is hidden.
                // Otherwise the first entry of getImages is drawn into the ImageView and the
                // MediaView is hidden, so only one of the two is ever visible.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    imageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(imageView);
                    mediaView.setVisibility(View.GONE);

                    NativeAd.Image image = unifiedNativeAd.getImages().get(0);
                    ((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());
                }

                // Set other ad assets.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                // Registering each asset view with the UnifiedNativeAdView lets the SDK attribute
                // clicks and impressions to these views.
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());


                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                // Missing price, store, rating or advertiser assets are set INVISIBLE, which keeps
                // their layout space, while a missing icon above is set GONE, which collapses it.
                if (unifiedNativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                }

                if (unifiedNativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                }

                if (unifiedNativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(unifiedNativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Tells the SDK that the native ad view has been populated with this native ad.
                adView.setNativeAd(unifiedNativeAd);

                // Clearing the container first ensures it holds only the most recently loaded ad
                // view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });

        // Default video options, passed through NativeAdOptions to the loader.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(options);
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            public void onAdOpened() {

                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("hiks", "Failed to load native ad: "
                        + errorCode);
              // Dismissing on failure means a failed load does not leave the dialog open without
              // an ad.
              nativeAdDialog.dismiss();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeAdDialog.dismiss();
                Log.e("hiks", "native ad closed : ");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click dismisses the dialog as well, so returning to the app shows the menu
                // rather than the ad.
                nativeAdDialog.dismiss();
                Log.e("hiks", "native ad click : ");

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

            }
        }).build();

        // A plain request with no extra targeting.
        AdRequest nextadRequest = new AdRequest.Builder().build();
        adLoader.loadAd(nextadRequest);
    }

    @Override
    public void onLoaded(ArrayList<SplashItem> apps, boolean isExit) {
        // An exit-list result only updates remoteAds and is not displayed. A splash-list result
        // replaces cachedApps and is shown shuffled.
        if (isExit) {
            // A null or empty result is stored as a fresh empty list, so later code can call
            // size() on the AppConfig fields without null checks.
            if (null != apps && apps.size() > 0) {
                AppConfig.remoteAds = apps;
            } else {
                AppConfig.remoteAds = new ArrayList<>();
            }
        } else {
            if (null != apps && apps.size() > 0) {
                AppConfig.cachedApps = apps;
            } else {
                AppConfig.cachedApps = new ArrayList<>();
            }
            // Shuffling a copy leaves AppConfig.cachedApps in the order it was received. For
            // example, entries [A, B, C] stay in that order in cachedApps while the screen may
            // show [C, A, B].
            ArrayList<SplashItem> arrayList = new ArrayList<>();
            arrayList.addAll(AppConfig.cachedApps);
            Collections.shuffle(arrayList);
            showAdList(arrayList);
        }

    }

    /**
     * When online, a shuffled copy of cachedApps is shown at once and a remote fetch
     * still follows. Otherwise the list is rebuilt from the cached "splash_json" string.
     */
    public void loadAds() {
        if (AppConfig.isOnline(this)) {
            // With an empty cache nothing is shown here, and the list first appears when onLoaded
            // receives the remote result.
            if (AppConfig.cachedApps.size() > 0) {
                ArrayList<SplashItem> arrayList = new ArrayList<>();
                arrayList.addAll(AppConfig.cachedApps);
                Collections.shuffle(arrayList);
                showAdList(arrayList);
            }
            loadRemoteAds();
        } else {
            loadCachedAds();
        }
    }

    /**
     * Only a successful load changes visibility, making both the banner and its txt_ad label
     * VISIBLE. A failed load leaves them as the layout declares them.
     */
    public void initAdBanner() {
        adText = (TextView) findViewById(R.id.txt_ad);
        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdFailedToLoad(int i) {
                                     super.onAdFailedToLoad(i);
                                 }

                                 @Override
                                 public void onAdLoaded() {

                                     super.onAdLoaded();
                                     adView.setVisibility(View.VISIBLE);
                                     adText.setVisibility(View.VISIBLE);
                                 }

                                 @Override
                                 public void onAdClosed() {
                                     super.onAdClosed();
                                 }

                                 @Override
                                 public void onAdClicked() {
                                     super.onAdClicked();
                                 }

                             }
        );
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 101 to the caller and finishes without calling the superclass, so
        // the default back handling never runs.
        setResult(101);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Start, album and ivAdImage break out of the switch and reach showFullAd after any
        // launch, while txtMore and unknown ids return before it. A tap on ivAdImage therefore
        // launches nothing but still calls showFullAd.
        switch (v.getId()) {
            case R.id.start:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Request code 100 is sent, but onActivityResult only passes results to the
                // superclass.
                startActivityForResult(intent, 100);
                break;
            case R.id.album:
                startActivity(new Intent(getApplicationContext(), MyMusicActivity.class));
                break;
            case R.id.ivAdImage:
                break;
            case R.id.txtMore:
                // Opening the link does not show the full-screen ad.
                try {
                    // If no activity handles the link, startActivity throws
                    // ActivityNotFoundException. A null acLink makes Uri.parse throw. Both are
                    // caught below and only show the toast.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.acLink));
                    startActivity(intent1);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
        showFullAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);
        initBaseState();
        initBaseContent();
        initAdBanner();
        dataManager = new SplashLoader();
        initViews();
        // Runs last, so every field the dialog's ad callbacks touch is already set.
        setupNativeAdDialog();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
        adView.pause();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass tears down the activity.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        initViews();
        // The receiver gets this activity as its context; a new instance each time matches the
        // unregister in onPause.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
