/*
 * Hosts the exit screen. A three-column grid of apps comes from one of three sources: a list kept
 * in AppConfig.exitApps, a remote fetch, or JSON cached in preferences when offline. The yes
 * button opens a full-screen thank-you dialog with a banner ad, and only that dialog's exit button
 * finishes with RESULT_OK. The no button finishes at once. Back only reveals the hidden bottom
 * bar. A connectivity receiver is registered in onResume and removed in onPause.
 */
package marvel.media.djmusicmixer.splash.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import marvel.media.djmusicmixer.R;
import marvel.media.djmusicmixer.splash.adapter.ExitAppAdapter;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import marvel.media.djmusicmixer.splash.model.SplashItem;
import marvel.media.djmusicmixer.splash.loader.SplashLoader;
import marvel.media.djmusicmixer.splash.reciever.NetworkChangeReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseSplashActivity implements SplashLoader.Callback {
    RecyclerView appRecycler;
    ArrayList<SplashItem> appList;
    /**
     * Created in onCreate before any loading method can use it; it parses cached JSON items and
     * performs the remote fetch.
     */
    SplashLoader dataLoader;
    BroadcastReceiver networkReceiver;
    private LinearLayout noButton, yesButton;
    private TextView moreAppsText;
    /**
     * Built once in initViews by setupThankYouDialog, so it exists before the yes button can be
     * tapped.
     */
    private Dialog thankYouDialog;
    private LinearLayout bottomLayout;
    private ExitAppAdapter appAdapter;
    private TextView adTextView;
    private AdView adView;

    /**
     * Swaps in a fresh ExitAppAdapter on each call rather than updating the old one. The bottom
     * bar slides in here only for a null or empty list. With a non-empty list the bar keeps its
     * current state, which stays hidden until back is pressed.
     */
    private void showApps(ArrayList<SplashItem> splashItem) {
        appRecycler.setVisibility(View.VISIBLE);
        appAdapter = new ExitAppAdapter(this, splashItem);
        appRecycler.setAdapter(appAdapter);
        if (splashItem == null || splashItem.size() <= 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }

    }


    /**
     * Lays items out three per row, scrolling vertically; it must run after initViews has assigned
     * appRecycler.
     */
    private void setupRecycler() {

        appRecycler.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        appRecycler.setLayoutManager(manager);

    }

    /**
     * Looks up the layout's views, hides the bottom bar and wires the buttons. Yes only opens the
     * thank-you dialog, while no finishes without setting a result, so a caller sees
     * RESULT_CANCELED.
     */
    private void initViews() {
        appList = new ArrayList<>();
        appRecycler = (RecyclerView) findViewById(R.id.rvApplist);

        bottomLayout = (LinearLayout) findViewById(R.id.llBottom);
        bottomLayout.setVisibility(View.GONE);

        noButton = (LinearLayout) findViewById(R.id.llNo);
        yesButton = (LinearLayout) findViewById(R.id.llYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thankYouDialog.show();

            }
        });
        TextView tvPrivacy = (TextView) findViewById(R.id.tvprivacyandpolicy);
        tvPrivacy.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reads AppConfig.privacyLink at tap time, so a link replaced by
                    // loadCachedApps is picked up; any exception from startActivity, not only a
                    // missing handler, ends in the toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyLink)));
                } catch (Exception e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView tvexit = (TextView) findViewById(R.id.txt_exit);
        tvexit.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        TextView txtmoreapps = (TextView) findViewById(R.id.txtMoreApps);
        txtmoreapps.setTypeface(Typeface.createFromAsset(getAssets(), "teen.ttf"));
        TextView txt1 = (TextView) findViewById(R.id.txt1);
        txt1.setTypeface(Typeface.createFromAsset(getAssets(), "teen.ttf"));
        TextView txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setTypeface(Typeface.createFromAsset(getAssets(), "teen.ttf"));
        // Same view as txtmoreapps above; it opens AppConfig.acLink as read at tap time.
        moreAppsText = (TextView) findViewById(R.id.txtMoreApps);
        moreAppsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.acLink)));
                } catch (Exception e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Built here, during onCreate, so its banner ad starts loading before the dialog is ever
        // shown.
        setupThankYouDialog();

    }


    /**
     * Reads the JSON string stored under the "exit_json" preference. It needs a boolean "status"
     * that is true; a missing field or malformed JSON throws JSONException, which is logged and
     * leaves the screen unchanged. Non-empty "ac_link" and "privacy_link" values replace the
     * static links. An empty "data" array shows nothing, so the bottom bar stays hidden.
     */
    private void loadCachedApps() {
        String json = AppConfig.getPrefString(this, "exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.getBoolean("status")) {
                    if (object.optString("ac_link") != null && !TextUtils.isEmpty(object.optString("ac_link"))) {
                        AppConfig.acLink = object.optString("ac_link");
                    }
                    if (object.optString("privacy_link") != null && !TextUtils.isEmpty(object.optString("privacy_link"))) {
                        AppConfig.privacyLink = object.optString("privacy_link");
                    }
                    JSONArray array = object.getJSONArray("data");
                    if (array.length() != 0) {
                        ArrayList<SplashItem> dataAppList = dataLoader.parseItems(array);
                        showApps(dataAppList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadRemoteApps() {
        dataLoader.fetch(this, AppConfig.exitAppsUrl, true);
    }

    private void setupThankYouDialog() {
        Typeface typeFace;
        // A translucent full-screen theme with no title bar, plus a window stretched to match the
        // parent both ways, makes the dialog cover the whole screen.
        thankYouDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thankYouDialog.setContentView(R.layout.dailog_thank_you);
        thankYouDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Consume every key event except the release of the back key
        thankYouDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Returning false for the back key's release hands it to the dialog's default
                // handling, which cancels the dialog and leaves the user on the exit screen; the
                // back key's press and every other key are swallowed.
                return !(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP);
            }
        });


        typeFace = Typeface.createFromAsset(getAssets(), "teen.ttf");
        TextView exit_msg = (TextView) thankYouDialog.findViewById(R.id.exit_msg);
        TextView txt1 = (TextView) thankYouDialog.findViewById(R.id.txt1);
        exit_msg.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        txt1.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        // The app name comes from resources, so the message follows the build's app_name string.
        exit_msg.setText("♥ For using " + getString(R.string.app_name) + " ♥");
        TextView exit_dialog = (TextView) thankYouDialog.findViewById(R.id.exit_dialog);
        exit_dialog.setTypeface(typeFace);
        exit_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thankYouDialog.dismiss();
                // RESULT_OK is set only on this path, so a caller that used startActivityForResult
                // can tell a confirmed exit from the no button, which finishes without a result.
                ExitActivity.this.setResult(RESULT_OK);
                ExitActivity.this.finish();
            }
        });
        TextView send_feedback = (TextView) thankYouDialog.findViewById(R.id.send_feedback);
        send_feedback.setTypeface(typeFace);
        send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
        adTextView = (TextView) thankYouDialog.findViewById(R.id.txt_ad);
        adView = (AdView) thankYouDialog.findViewById(R.id.adView);
        // txt_ad and the ad view become visible only inside onAdLoaded(). Until then they keep the
        // visibility set in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adTextView.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Caches a non-empty result in AppConfig.exitApps for later reuse by checkAndLoadApps. A null
     * or empty result resets that cache to a new empty list and shows it, which makes showApps
     * slide in the bottom bar.
     */
    @Override
    public void onLoaded(ArrayList<SplashItem> items, boolean isExit) {
        if (items != null && items.size() > 0) {
            AppConfig.exitApps = items;
        } else {
            AppConfig.exitApps = new ArrayList<>();
            items = AppConfig.exitApps;
        }
        showApps(items);
    }

    /**
     * Online, it first shows any list already held in AppConfig.exitApps so the grid appears at
     * once, then fetches anyway. Offline, it falls back to the JSON cached in preferences. For
     * example, with three apps held in memory the grid shows them immediately and the fetch still
     * runs.
     */
    public void checkAndLoadApps() {
        if (AppConfig.isOnline(this)) {
            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
            }
            loadRemoteApps();

        } else {

            loadCachedApps();
        }

    }

    /**
     * Builds a market: URI from this app's own package name; only ActivityNotFoundException is
     * caught, shown as a long toast.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does not call super, so back never closes this screen. The first press reveals the bottom
     * bar with its slide animation, and later presses do nothing while it is visible.
     */
    @Override
    public void onBackPressed() {
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        dataLoader = new SplashLoader();
        initViews();
        setupRecycler();

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down; adView is always set because
        // onCreate builds the dialog.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver, given this activity, is built on each resume and listens for
        // connectivity broadcasts only while the screen is in the foreground.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(
                android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
