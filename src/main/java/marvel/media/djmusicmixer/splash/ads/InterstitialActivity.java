/*
 * Full-screen activity that shows one randomly chosen house ad from the static ads list. Glide
 * loads the picture from the ad's interstitial URL, a tap on the picture opens the ad's link, and
 * the close button finishes the activity. The chosen link and loaded bitmap live in static fields,
 * and clearState resets them on back press, on close and in onDestroy. The list must be filled
 * before launch, because choosing from an empty list throws in onCreate.
 */
package marvel.media.djmusicmixer.splash.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Random;

import marvel.media.djmusicmixer.R;

public class InterstitialActivity extends AppCompatActivity {

    /**
     * Filled by other code before this activity starts; it is read only in onCreate, to pick the
     * ad.
     */
    public static ArrayList<AdItem> ads = new ArrayList<>();


    private ImageView bannerView;
    private ImageView closeView;
    private Context context;
    private Dismisser dismisser;
    private static CountDownTimer timer;
    private boolean closing;

    public static class Dismisser {
        public void dismiss() {
            clearState();
        }
    }

    /**
     * Static, so the picture outlives the activity instance until clearState runs.
     */
    private static Bitmap bitmap;

    private static boolean shown;
    private static boolean clicked;
    /**
     * Link of the ad currently on screen; the banner tap handler reads it at tap time.
     */
    private static String url = "";

    /**
     * Resets the shared static state so the next instance starts with no link and no bitmap. It is
     * called from back press, the close button, onDestroy and Dismisser.dismiss.
     */
    private static void clearState() {
        url = "";
        bitmap = null;
        shown = false;
        clicked = false;
    }

    @Override
    public void onBackPressed() {
        clearState();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.publisher_interstitial1);
        bannerView = (ImageView) findViewById(R.id.ivAdsBanner);
        closeView = (ImageView) findViewById(R.id.ivAdsClose);

        // One of the house ads is shown: a tap opens its link, and its picture is kept in bitmap
        // once loaded.
        AdItem ad = ads.get(new Random().nextInt(ads.size()));
        url = ad.getLink();
        context = this;
        // Glide loads the image asynchronously; onResourceReady runs later on the main thread,
        // stores the bitmap in the static field and puts it on the view.
        Glide.with(this).asBitmap().load(ad.getInterstitial()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmap = resource;
                bannerView.setImageBitmap(bitmap);
            }
        });
        // bitmap is static and only cleared in this class. Until the picture has loaded it is
        // null, and the banner shows no image.
        bannerView.setImageBitmap(bitmap);

        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (closing) {
                    closing = false;
                }
            }
        };
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is reset here and again in onDestroy; clearState only assigns fixed
                // values, so running it twice does no harm.
                clearState();
                InterstitialActivity.this.finish();
            }
        });

        // The handler reads the static url when tapped, not when it is attached, so it opens
        // whatever link is current at that moment.
        findViewById(R.id.ivAdsBanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle the URI, a toast says so.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    if (context != null) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also follows the close button and the back press, so this catches every way
        // the activity ends.
        clearState();
        if (dismisser != null)
            dismisser.dismiss();
    }


}
