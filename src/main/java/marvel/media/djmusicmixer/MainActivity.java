/*
 * Runs a two-deck music mixer screen. On creation it binds and sizes the views, starts a
 * background scan of external storage for audio files, and wires each control to the left or right
 * AudioPlayer, to that deck's Equalizer, or to one of twelve preloaded pad clips. Picking a song
 * in the search dialog replaces that deck's player and equalizer, pushes the current slider values
 * through applySliders, and starts a handler loop that refreshes the deck's progress bar and time
 * label. The right deck's picker opens only once AppConfig.unlocked is set, which a completed
 * rewarded video does. Recording toggles a microphone MediaRecorder writing into recordingsFolder,
 * and back press, pause, resume and destroy release or suspend the players, recorder, loops and
 * equalizers.
 */
package marvel.media.djmusicmixer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import marvel.media.djmusicmixer.player.AudioPlayer;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import marvel.media.djmusicmixer.verticalseekbar.VerticalSeekBar;

/**
 * Registered in onCreate as the rewarded-ad listener, and in showSongPicker as the state listener
 * of every deck player it creates.
 */
public class MainActivity extends Activity implements RewardedVideoAdListener, AudioPlayer.PlayerListener {

    /**
     * Scratch retriever used only by scanDirectory on the scan's worker thread; a new one is made
     * for each audio file and released once its picture has been read.
     */
    MediaMetadataRetriever metadataRetriever;
    /**
     * Scratch bitmap holding the current file's cover, or defaultThumb, between decoding and the
     * SongItem that keeps it.
     */
    Bitmap albumArt;

    /**
     * Track position bars. Their max is set to the loaded song's duration in milliseconds, so a
     * progress value is a position in ms.
     */
    SeekBar leftProgressSeek, rightProgressSeek;
    /**
     * Pitch sliders run 0..50, volume sliders 0..100, and each deck's five band sliders 0..3000
     * centred on 1500; bindViews sets these ranges.
     */
    VerticalSeekBar leftPitchSeek, rightPitchSeek, leftVolumeSeek, rightVolumeSeek, leftNormalSeek, rightNormalSeek, leftClassicSeek, rightClassicSeek, leftDanceSeek, rightDanceSeek, leftFlatSeek, rightFlatSeek, leftFolkSeek, rightFolkSeek;
    TextView leftTempoText, rightTempoText, rightVolumeText, leftVolumeText, eq1Text, eq2Text, eq3Text, eq4Text, eq5Text, eq6Text, eq7Text, eq8Text, eq9Text, eq10Text, leftTitleText, rightTitleText, leftTimeText, rightTimeText;
    ImageView addLeftButton, addRightButton, lockButton, synth1Button, synth2Button, vocal1Button, vocal2Button, lead1Button, lead2Button, bass1Button, bass2Button, drum1Button, drum2Button, loop1Button, loop2Button;
    ImageView leftPlayPauseButton, rightPlayPauseButton, leftDjButton, rightDjButton, eqButton, repeatButton, recordButton, leftDiscImage, rightDiscImage;
    ImageView shareButton;
    String appName;
    /**
     * Ranking table for SongNameComparator: a character's index here is its sort rank, so digits
     * come before upper case and upper case before lower case. Characters not in the table get
     * rank -1 from indexOf, so they all tie with each other and sort before any digit; for example
     * a space and a dot compare equal.
     */
    String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Full output path of the current or last recording, built in toggleRecording and read by
     * setupRecorder, so it must be set before the recorder is configured.
     */
    String recordPath = null;
    /**
     * Starts with a separator so that it can be appended directly to recordDir, both for the
     * output path and for the saved toast.
     */
    private String recordFileName;
    /**
     * Folder of the current recording, created with mkdirs when a recording starts.
     */
    private File recordDir;
    Typeface typeface;
    /**
     * Main-thread handler that drives both progress loops; onDestroy removes their pending
     * callbacks from it.
     */
    Handler handler = new Handler();
    Runnable leftUpdater = new LeftUpdater();
    /**
     * Set in onPause to whether each deck was playing, so that onResume restarts only those decks.
     */
    boolean leftWasPlaying = false, rightWasPlaying = false;
    /**
     * When true, onPlayerStateChanged restarts the decks instead of showing them as stopped.
     */
    boolean repeatEnabled = false;
    /**
     * Spinning-disc animations. Their started and paused state, not the player's state, decides
     * what a play/pause tap does.
     */
    ObjectAnimator leftDiscAnimator, rightDiscAnimator;
    /**
     * Null until a song is picked for that deck, and again after onBackPressed; most uses check
     * for null first.
     */
    AudioPlayer leftPlayer, rightPlayer;
    /**
     * Pad clips that bindViews creates. The button and clip names do not always match: drum1Button
     * plays drum2Player, and synth1Button plays synth4Player.
     */
    MediaPlayer bass1Player, bass2Player, drum2Player, drum4Player, loop1Player, loop4Player, synth4Player, synth5Player, vocal0Player, vocal5Player, lead4Player, lead5Player;
    /**
     * Rewarded video that unlocks the right deck; it is loaded in onCreate and reloaded after each
     * close.
     */
    private RewardedVideoAd rewardAd;
    Runnable rightUpdater = new RightUpdater();
    /**
     * Rebuilt on every showSongPicker call; the field holds the most recent dialog.
     */
    Dialog songDialog;
    ListView songListView;
    /**
     * One per deck, bound to the current player's audio session; each song load replaces it, and
     * onDestroy releases it.
     */
    Equalizer leftEqualizer, rightEqualizer;
    /**
     * Filled by ScanSongsTask on the UI thread, sorted, once the scan finishes.
     */
    ArrayList<SongItem> songs = new ArrayList<SongItem>();
    /**
     * Filled by ScanSongsTask on its worker thread; only the UI thread reads songs.
     */
    ArrayList<SongItem> scannedSongs = new ArrayList<SongItem>();
    ProgressDialog loadingDialog;
    /**
     * Adapter of the latest picker dialog, or null before any picker opens; ScanSongsTask adds to
     * it results that arrive while it exists.
     */
    SongListAdapter songAdapter;
    LinearLayout equalizerLayout;
    /**
     * True between a successful recorder start and its stop; it guards the stop paths in
     * toggleRecording and onBackPressed.
     */
    boolean recording = false;
    MediaRecorder recorder;
    /**
     * Fallback cover for songs without usable art, and the width target when sampling art; it must
     * be decoded before the scan starts.
     */
    Bitmap defaultThumb;

    /**
     * The reward, opened, started, failed-to-load and left-application callbacks do nothing;
     * unlocking happens on completion and reloading on close.
     */
    @Override
    public void onRewarded(RewardItem reward) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Requests the next rewarded video for the ad unit id held in resources; rewardAd must already
     * exist, which onCreate ensures by creating it just before the first call.
     */
    private void loadRewardAd() {


        rewardAd.loadAd(getString(R.string.admob_reward_video), new AdRequest.Builder().build());

    }


    /**
     * Handler task for the right deck's progress loop; updateRightProgress reposts it after each
     * run.
     */
    class RightUpdater implements Runnable {

        @Override
        public void run() {
            updateRightProgress();
        }

    }

    /**
     * Handler task for the left deck's progress loop; updateLeftProgress reposts it after each
     * run.
     */
    class LeftUpdater implements Runnable {

        @Override
        public void run() {
            updateLeftProgress();
        }

    }


    //Reward Ad
    @Override
    public void onRewardedVideoAdClosed() {
        // A shown rewarded ad is spent, so a fresh one is requested for the next tap on the right
        // deck's add button.
        loadRewardAd();

    }

    @Override
    public void onRewardedVideoCompleted() {
        // The unlock is kept in the shared AppConfig flag, so from now on AdButtonListener and
        // onResume open the right picker directly.
        AppConfig.unlocked = true;
        showSongPicker(2);
        lockButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back releases everything that can make sound before finishing: both deck players, every
        // pad clip, and an active recording, which is stopped before release so that its file is
        // completed.
        if (leftPlayer != null) {
            leftPlayer.release();
            leftPlayer = null;
        }

        if (rightPlayer != null) {
            rightPlayer.release();
            rightPlayer = null;
        }
        // The deck players are released and nulled, and the pad players released.
        bass1Player.release();
        bass2Player.release();
        drum2Player.release();
        drum4Player.release();
        loop1Player.release();
        loop4Player.release();
        synth4Player.release();
        synth5Player.release();
        vocal0Player.release();
        vocal5Player.release();
        lead4Player.release();
        lead5Player.release();
        // A running recording is stopped the same way toggleRecording stops it, with the same
        // saved-path toast.
        if (recording) {
            recorder.stop();
            recorder.release();
            Toast.makeText(getApplicationContext(), "Saved : " + recordDir + recordFileName, Toast.LENGTH_LONG).show();
            recording = false;
            recordButton.setImageResource(R.drawable.record_unpressed);
        }
        // Reports RESULT_OK to whichever activity started this one for a result, then closes the
        // screen.
        setResult(RESULT_OK);
        finish();
    }

    @SuppressLint("WrongConstant")
    void bindViews() {
        equalizerLayout = (LinearLayout) findViewById(R.id.layeq);
        leftProgressSeek = (SeekBar) findViewById(R.id.leftseek);
        rightProgressSeek = (SeekBar) findViewById(R.id.rightseek);
        leftPitchSeek = (VerticalSeekBar) findViewById(R.id.leftverticalseek);
        rightPitchSeek = (VerticalSeekBar) findViewById(R.id.rightverticalseek);
        leftVolumeSeek = (VerticalSeekBar) findViewById(R.id.leftverticalseekvol);
        rightVolumeSeek = (VerticalSeekBar) findViewById(R.id.rightverticalseekvol);
        leftVolumeText = (TextView) findViewById(R.id.leftvolume);
        rightVolumeText = (TextView) findViewById(R.id.rightvolume);
        leftNormalSeek = (VerticalSeekBar) findViewById(R.id.leftnormal);
        leftClassicSeek = (VerticalSeekBar) findViewById(R.id.leftclassic);
        leftDanceSeek = (VerticalSeekBar) findViewById(R.id.leftdance);
        leftFlatSeek = (VerticalSeekBar) findViewById(R.id.leftflat);
        leftFolkSeek = (VerticalSeekBar) findViewById(R.id.leftfolk);
        rightNormalSeek = (VerticalSeekBar) findViewById(R.id.rightnormal);
        rightClassicSeek = (VerticalSeekBar) findViewById(R.id.rightclassic);
        rightDanceSeek = (VerticalSeekBar) findViewById(R.id.rightdance);
        rightFlatSeek = (VerticalSeekBar) findViewById(R.id.rightflat);
        rightFolkSeek = (VerticalSeekBar) findViewById(R.id.rightfolk);
        addLeftButton = (ImageView) findViewById(R.id.addleft);
        addRightButton = (ImageView) findViewById(R.id.addright);
        lockButton = (ImageView) findViewById(R.id.lock);
        leftDiscImage = (ImageView) findViewById(R.id.discleft);
        rightDiscImage = (ImageView) findViewById(R.id.discright);
        leftPlayPauseButton = (ImageView) findViewById(R.id.playpauseleft);
        rightPlayPauseButton = (ImageView) findViewById(R.id.playpauseright);
        eqButton = (ImageView) findViewById(R.id.eq);
        repeatButton = (ImageView) findViewById(R.id.repeat);
        recordButton = (ImageView) findViewById(R.id.rec);
        leftDjButton = (ImageView) findViewById(R.id.leftdj);
        rightDjButton = (ImageView) findViewById(R.id.rightdj);
        bass1Button = (ImageView) findViewById(R.id.bass1);
        bass2Button = (ImageView) findViewById(R.id.bass2);
        drum1Button = (ImageView) findViewById(R.id.drum1);
        drum2Button = (ImageView) findViewById(R.id.drum2);
        loop1Button = (ImageView) findViewById(R.id.loop1);
        loop2Button = (ImageView) findViewById(R.id.loop2);
        synth1Button = (ImageView) findViewById(R.id.synth1);
        synth2Button = (ImageView) findViewById(R.id.synth2);
        vocal1Button = (ImageView) findViewById(R.id.vocal1);
        vocal2Button = (ImageView) findViewById(R.id.vocal2);
        lead1Button = (ImageView) findViewById(R.id.lead1);
        lead2Button = (ImageView) findViewById(R.id.lead2);
        leftTitleText = (TextView) findViewById(R.id.lefttitle);
        rightTitleText = (TextView) findViewById(R.id.righttitle);
        leftTempoText = (TextView) findViewById(R.id.lefttempo);
        rightTempoText = (TextView) findViewById(R.id.righttempo);
        eq1Text = (TextView) findViewById(R.id.eq1txt);
        eq2Text = (TextView) findViewById(R.id.eq2txt);
        eq3Text = (TextView) findViewById(R.id.eq3txt);
        eq4Text = (TextView) findViewById(R.id.eq4txt);
        eq5Text = (TextView) findViewById(R.id.eq5txt);
        eq6Text = (TextView) findViewById(R.id.eq6txt);
        eq7Text = (TextView) findViewById(R.id.eq7txt);
        eq8Text = (TextView) findViewById(R.id.eq8txt);
        eq9Text = (TextView) findViewById(R.id.eq9txt);
        eq10Text = (TextView) findViewById(R.id.eq10txt);
        leftTimeText = (TextView) findViewById(R.id.lefttime);
        rightTimeText = (TextView) findViewById(R.id.righttime);
        // A linear interpolator over 1000 ms gives one full turn per second at constant speed.
        leftDiscAnimator = ObjectAnimator.ofFloat(leftDiscImage, "rotation", 0.0f, 360.0f);
        leftDiscAnimator.setInterpolator(new LinearInterpolator());
        leftDiscAnimator.setDuration(1000);
        leftDiscAnimator.setRepeatCount(ValueAnimator.INFINITE);
        leftDiscAnimator.setRepeatMode(-1);
        rightDiscAnimator = ObjectAnimator.ofFloat(rightDiscImage, "rotation", 0.0f, 360.0f);
        rightDiscAnimator.setInterpolator(new LinearInterpolator());
        rightDiscAnimator.setDuration(1000);
        rightDiscAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rightDiscAnimator.setRepeatMode(-1);
        // Pad clips are created once here and reused by every tap until onBackPressed releases them.
        bass1Player = MediaPlayer.create(getApplicationContext(), R.raw.bass1);
        bass2Player = MediaPlayer.create(getApplicationContext(), R.raw.bass2);
        drum2Player = MediaPlayer.create(getApplicationContext(), R.raw.drum2);
        drum4Player = MediaPlayer.create(getApplicationContext(), R.raw.drum4);
        loop1Player = MediaPlayer.create(getApplicationContext(), R.raw.loop1);
        loop4Player = MediaPlayer.create(getApplicationContext(), R.raw.loop4);
        synth4Player = MediaPlayer.create(getApplicationContext(), R.raw.synth4);
        synth5Player = MediaPlayer.create(getApplicationContext(), R.raw.synth5);
        vocal0Player = MediaPlayer.create(getApplicationContext(), R.raw.vocal0);
        vocal5Player = MediaPlayer.create(getApplicationContext(), R.raw.vocal5);
        lead4Player = MediaPlayer.create(getApplicationContext(), R.raw.lead4);
        lead5Player = MediaPlayer.create(getApplicationContext(), R.raw.lead5);
        // A pitch of 0..50 maps to a rate factor of 1.0..1.5 through (progress + 100) / 100, so
        // the slider can only speed a deck up.
        leftPitchSeek.setMax(50);
        rightPitchSeek.setMax(50);
        // Volume starts at 50 of 100; a player loaded later picks this value up through
        // applySliders.
        rightVolumeSeek.setMax(100);
        leftVolumeSeek.setMax(100);
        rightVolumeSeek.setProgress(50);
        leftVolumeSeek.setProgress(50);
        // These defaults are set before onCreate attaches any listener and before any Equalizer
        // exists; a band takes its slider's value when a song is loaded or the slider moves.
        leftNormalSeek.setMax(3000);
        leftClassicSeek.setMax(3000);
        leftDanceSeek.setMax(3000);
        leftFlatSeek.setMax(3000);
        leftFolkSeek.setMax(3000);
        leftNormalSeek.setProgress(1500);
        leftClassicSeek.setProgress(1500);
        leftDanceSeek.setProgress(1500);
        leftFlatSeek.setProgress(1500);
        leftFolkSeek.setProgress(1500);
        rightNormalSeek.setMax(3000);
        rightClassicSeek.setMax(3000);
        rightDanceSeek.setMax(3000);
        rightFlatSeek.setMax(3000);
        rightFolkSeek.setMax(3000);
        rightNormalSeek.setProgress(1500);
        rightClassicSeek.setProgress(1500);
        rightDanceSeek.setProgress(1500);
        rightFlatSeek.setProgress(1500);
        rightFolkSeek.setProgress(1500);
    }

    /**
     * Sizes views for the current screen by scaling pixel sizes designed for 1920x1080, as width *
     * w / 1920 and height * h / 1080. On a 1280x720 screen the 460x460 disc becomes 1280*460/1920
     * = 306 by 720*460/1080 = 306, with integer division dropping fractions.
     */
    void applyLayoutSizes() {

        RelativeLayout.LayoutParams discLayout = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 460 / 1920, getResources().getDisplayMetrics().heightPixels * 460 / 1080);
        discLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        leftDiscImage.setLayoutParams(discLayout);
        rightDiscImage.setLayoutParams(discLayout);
        RelativeLayout.LayoutParams discPlayPauseLayout = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 160 / 1920, getResources().getDisplayMetrics().heightPixels * 160 / 1080);
        discPlayPauseLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        leftPlayPauseButton.setLayoutParams(discPlayPauseLayout);
        rightPlayPauseButton.setLayoutParams(discPlayPauseLayout);
        LinearLayout.LayoutParams eqRepeatLayout = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 222 / 1920, getResources().getDisplayMetrics().heightPixels * 92 / 1080);
        // The 25 px top margin is applied as is, unlike the sizes, which are scaled.
        eqRepeatLayout.setMargins(0, 25, 0, 0);
        eqButton.setLayoutParams(eqRepeatLayout);
        repeatButton.setLayoutParams(eqRepeatLayout);
        recordButton.setLayoutParams(eqRepeatLayout);
        RelativeLayout.LayoutParams djIconLayout = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 65 / 1920, getResources().getDisplayMetrics().heightPixels * 50 / 1080);
        djIconLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        leftDjButton.setLayoutParams(djIconLayout);
        rightDjButton.setLayoutParams(djIconLayout);
        RelativeLayout.LayoutParams addLayout = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 122 / 1920, getResources().getDisplayMetrics().heightPixels * 92 / 1080);
        addLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        addLeftButton.setLayoutParams(addLayout);
        addRightButton.setLayoutParams(addLayout);
        // Thumb bitmaps are scaled by the same screen ratios as the views. Each slider gets its
        // own BitmapDrawable, while all drawables of one colour share one scaled bitmap.
        Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_controller_landscape);
        Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.blue_controller_landscape);
        int h = bm1.getHeight() * getResources().getDisplayMetrics().heightPixels / 1080;
        int w = bm1.getWidth() * getResources().getDisplayMetrics().widthPixels / 1920;
        Bitmap resized1 = Bitmap.createScaledBitmap(bm1, w, h, true);
        Bitmap resized2 = Bitmap.createScaledBitmap(bm2, w, h, true);
        leftPitchSeek.setThumb(new BitmapDrawable(getResources(), resized1));
        rightPitchSeek.setThumb(new BitmapDrawable(getResources(), resized2));
        leftVolumeSeek.setThumb(new BitmapDrawable(getResources(), resized1));
        rightVolumeSeek.setThumb(new BitmapDrawable(getResources(), resized2));
        leftNormalSeek.setThumb(new BitmapDrawable(getResources(), resized1));
        leftClassicSeek.setThumb(new BitmapDrawable(getResources(), resized1));
        leftDanceSeek.setThumb(new BitmapDrawable(getResources(), resized1));
        leftFlatSeek.setThumb(new BitmapDrawable(getResources(), resized1));
        leftFolkSeek.setThumb(new BitmapDrawable(getResources(), resized1));
        rightNormalSeek.setThumb(new BitmapDrawable(getResources(), resized2));
        rightClassicSeek.setThumb(new BitmapDrawable(getResources(), resized2));
        rightDanceSeek.setThumb(new BitmapDrawable(getResources(), resized2));
        rightFlatSeek.setThumb(new BitmapDrawable(getResources(), resized2));
        rightFolkSeek.setThumb(new BitmapDrawable(getResources(), resized2));
        // The progress bars use a second pair of thumb images, scaled the same way.
        Bitmap bmSeek1 = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_controller_landscape1);
        Bitmap bmSeek2 = BitmapFactory.decodeResource(getResources(), R.drawable.blue_controller_landscape1);
        int h1 = bmSeek1.getHeight() * getResources().getDisplayMetrics().heightPixels / 1080;
        int w1 = bmSeek1.getWidth() * getResources().getDisplayMetrics().widthPixels / 1920;
        Bitmap resizedSeek1 = Bitmap.createScaledBitmap(bmSeek1, w1, h1, true);
        Bitmap resizedSeek2 = Bitmap.createScaledBitmap(bmSeek2, w1, h1, true);
        leftProgressSeek.setThumb(new BitmapDrawable(getResources(), resizedSeek1));
        rightProgressSeek.setThumb(new BitmapDrawable(getResources(), resizedSeek2));
        RelativeLayout.LayoutParams pLayout = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 225 / 1920, getResources().getDisplayMetrics().heightPixels * 82 / 1080);
        pLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        bass1Button.setLayoutParams(pLayout);
        bass2Button.setLayoutParams(pLayout);
        drum1Button.setLayoutParams(pLayout);
        drum2Button.setLayoutParams(pLayout);
        loop1Button.setLayoutParams(pLayout);
        loop2Button.setLayoutParams(pLayout);
        synth1Button.setLayoutParams(pLayout);
        synth2Button.setLayoutParams(pLayout);
        vocal1Button.setLayoutParams(pLayout);
        vocal2Button.setLayoutParams(pLayout);
        lead1Button.setLayoutParams(pLayout);
        lead2Button.setLayoutParams(pLayout);
        // Loads the font from assets for the labels; the same typeface is reused by every song
        // picker dialog.
        typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Light_0.otf");
        leftTitleText.setTypeface(typeface);
        rightTitleText.setTypeface(typeface);
        leftTempoText.setTypeface(typeface);
        rightTempoText.setTypeface(typeface);
        rightVolumeText.setTypeface(typeface);
        leftVolumeText.setTypeface(typeface);
        eq1Text.setTypeface(typeface);
        eq2Text.setTypeface(typeface);
        eq3Text.setTypeface(typeface);
        eq4Text.setTypeface(typeface);
        eq5Text.setTypeface(typeface);
        eq6Text.setTypeface(typeface);
        eq7Text.setTypeface(typeface);
        eq8Text.setTypeface(typeface);
        eq9Text.setTypeface(typeface);
        eq10Text.setTypeface(typeface);
        leftTimeText.setTypeface(typeface);
        rightTimeText.setTypeface(typeface);


    }


    /**
     * Chooses an action from the disc animator: not started means first play, started and running
     * means pause, and started and paused means resume. Animators can pause only from API 19, so
     * below that a tap after the first start does nothing.
     */
    class LeftPlayPauseListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (leftPlayer == null) {
                Toast.makeText(MainActivity.this.getApplicationContext(), "Please Select Audio", Toast.LENGTH_SHORT).show();
                return;
            }
            // Loading a song pauses an already started animator on API 19+, so a tap after a
            // reload takes the resume branch rather than this one.
            if (!leftDiscAnimator.isStarted()) {
                leftPlayPauseButton.setImageResource(R.drawable.pause);
                leftDiscAnimator.start();
                if (leftPlayer == null) {
                    return;
                } else {
                    leftPlayer.play();
                }
                return;
            } else if (Build.VERSION.SDK_INT < 19) {
                return;
            } else {
                if (!leftDiscAnimator.isPaused()) {
                    leftPlayPauseButton.setImageResource(R.drawable.play);
                    if (Build.VERSION.SDK_INT >= 19) {
                        leftDiscAnimator.pause();
                    }
                    leftPlayer.pause();
                    return;
                }
                leftPlayPauseButton.setImageResource(R.drawable.pause);
                if (Build.VERSION.SDK_INT >= 19) {
                    leftDiscAnimator.resume();
                }
                if (leftPlayer == null) {
                    return;
                } else {
                    leftPlayer.play();
                }
                return;
            }
        }
    }


    /**
     * Right deck's add button: opens the picker for deck 2 when unlocked, or otherwise shows the
     * rewarded video if one has loaded. If neither holds, the tap does nothing.
     */
    class AdButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (AppConfig.unlocked) {
                showSongPicker(2);
                lockButton.setVisibility(View.GONE);
            } else if (rewardAd.isLoaded()) {
                rewardAd.show();
            }
        }
    }

    /**
     * Toggles the equalizer panel and its button image; any visibility other than GONE counts as
     * shown and is hidden.
     */
    class EqualizerToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (equalizerLayout.getVisibility() == View.GONE) {
                eqButton.setImageResource(R.drawable.equilizer_pressed);
                equalizerLayout.setVisibility(View.VISIBLE);
                return;
            }
            eqButton.setImageResource(R.drawable.equilizer_unpressed);
            equalizerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips repeatEnabled, which onPlayerStateChanged reads, and shows the new state on the
     * button.
     */
    class RepeatToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (repeatEnabled) {
                repeatEnabled = false;
                repeatButton.setImageResource(R.drawable.repeat_unpressed);
            } else {
                repeatEnabled = true;
                repeatButton.setImageResource(R.drawable.repeat_pressed);
            }
        }
    }

    class RecordButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Recording is toggled, once, only while a deck is playing, and any exception is
                // swallowed.
                if ((leftPlayer != null && leftPlayer.isPlaying()) || (rightPlayer != null && rightPlayer.isPlaying())) {
                    toggleRecording();
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Either stops and releases the active recorder, or builds a new path and recorder and starts
     * it. A recorder is created for each recording and released after use, so setupRecorder runs
     * on every start.
     */
    void toggleRecording() {
        if (recording) {
            recorder.stop();
            recorder.release();
            Toast.makeText(getApplicationContext(), "Saved : " + recordDir + recordFileName, Toast.LENGTH_LONG).show();
            recording = false;
            recordButton.setImageResource(R.drawable.record_unpressed);
        } else {
            // java.io.File drops the trailing separator of recordingsFolder when it normalizes the
            // path, so recordFileName supplies the separator when the two are joined.
            recordDir = new File(recordingsFolder(this));
            recordDir.mkdirs();
            // The name carries a timestamp with one-second resolution, so two starts in the same
            // second produce the same path.
            recordFileName = "/DJ_" + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".mp3";
            recordPath = recordDir + recordFileName;
            setupRecorder();
            // If prepare or start throws, the recorder is released, recording stays false and the
            // button keeps its image.
            try {
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                recorder.release();
                Toast.makeText(getApplicationContext(), "Recording failed", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Recording started", Toast.LENGTH_LONG).show();
            recording = true;
            recordButton.setImageResource(R.drawable.record_pressed);
        }
    }

    /**
     * The folder recordings are saved in and My Music lists, ending in a separator.
     */
    static String recordingsFolder(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.speech_synthesis) + "/";
    }

    /**
     * Configures a fresh microphone recorder that writes 3GPP with AAC to recordPath. recordPath
     * must be set first, and the caller prepares and starts the recorder.
     */
    public void setupRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordPath);
    }


    /**
     * Refreshes the left progress bar and time label; the first call, made when a song loads,
     * starts the loop.
     */
    public void updateLeftProgress() {

        if (leftPlayer != null) {
            int dur, pos;
            String time;
            leftProgressSeek.setProgress(leftPlayer.getPosition());
            dur = leftPlayer.getDuration();
            pos = leftPlayer.getPosition();
            // Splits milliseconds into minutes and leftover seconds: pos 125000 ms gives 2 minutes
            // and 125 - 120 = 5 seconds, shown as 02:05. Values of 100 minutes or more print with
            // more than two digits.
            time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(pos), TimeUnit.MILLISECONDS.toSeconds(pos) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(pos)));
            leftTimeText.setText(time + "/" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(dur), TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))));
        }
        // The update reposts itself 1 ms later even when no player is loaded, until onDestroy
        // removes the callback.
        handler.postDelayed(leftUpdater, 1);
    }

    /**
     * The same loop for the right deck, driven by rightUpdater.
     */
    public void updateRightProgress() {
        if (rightPlayer != null) {
            int dur, pos;
            String time;
            rightProgressSeek.setProgress(rightPlayer.getPosition());
            dur = rightPlayer.getDuration();
            pos = rightPlayer.getPosition();
            time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(pos), TimeUnit.MILLISECONDS.toSeconds(pos) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(pos)));
            rightTimeText.setText(time + "/" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(dur), TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))));
        }
        handler.postDelayed(rightUpdater, 1);
    }

    /**
     * Opens a popup built from the main_menu resource, anchored on the share button.
     */
    class ShareMenuListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(MainActivity.this, shareButton);
            popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new ShareMenuItemListener());
            popup.show();
        }

        class ShareMenuItemListener implements PopupMenu.OnMenuItemClickListener {


            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Share sends a plain-text store link for this package through the system chooser.
                if (item.getItemId() == R.id.share) {
                    String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
                // Rate first tries the market: scheme; if no app handles it,
                // ActivityNotFoundException falls back to the web link.
                if (item.getItemId() == R.id.rate) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
                // Returns true for every item, marking the click as handled even when it matches
                // neither id.
                return true;
            }
        }
    }

    /**
     * Scans external storage once per onCreate: the directory walk runs in the background, while
     * sorting and publishing run on the UI thread.
     */
    class ScanSongsTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Runs off the UI thread and fills scannedSongs. The returned result is always null,
            // so onPostExecute receives null.
            scanDirectory(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            sortSongs(result);
        }

        protected void sortSongs(String result) {
            // Sorting runs on the UI thread, only after the whole scan has finished. A picker
            // opened meanwhile gets the songs in its full copy too.
            Collections.sort(scannedSongs, new SongNameComparator());
            songs.addAll(scannedSongs);
            if (songAdapter != null) {
                songAdapter.allSongs.addAll(scannedSongs);
                songAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }


    }

    /**
     * Appends every matching audio file under dir to scannedSongs, with its cover art or the
     * default thumbnail.
     */
    void scanDirectory(File dir) {
        File[] files = dir.listFiles();
        // unreadable directories return null
        if (files == null) {
            return;
        }
        for (File file : files) {

            // Extensions are matched case-sensitively, so a name such as SONG.MP3 is skipped;
            // directories are scanned recursively instead.
            if (!file.isDirectory() && (file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a") || file.getName().endsWith(".3gp") || file.getName().endsWith(".wav") || file.getName().endsWith(".aac"))) {
                if (!file.isFile() && !file.canRead() && file.getTotalSpace() <= 0) {
                    continue;
                } else {
                    try {
                        metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(file.getAbsolutePath());
                        // getEmbeddedPicture returns null when the file has no picture. art.length
                        // then throws, and the catch substitutes defaultThumb; setDataSource
                        // failures land in the same catch. A picture that fails to decode yields a
                        // null bitmap without an exception. The art is sampled down to about the
                        // default thumbnail's size, as a thumb needs no more.
                        byte art[] = metadataRetriever.getEmbeddedPicture();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(art, 0, art.length, options);
                        // For example, art of 1000x800 with a 200 px wide default thumb gives
                        // min(1000, 800) / 200 = 4, so the art decodes at 250x200. Art smaller
                        // than the thumb keeps a sample size of 1.
                        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / defaultThumb.getWidth());
                        options.inJustDecodeBounds = false;
                        albumArt = BitmapFactory.decodeByteArray(art, 0, art.length, options);

                    } catch (Exception e) {
                        albumArt = defaultThumb;
                    }
                    // The retriever is released on both the success and the fallback path; a
                    // failure to release is ignored.
                    try {
                        metadataRetriever.release();
                    } catch (Exception e) {
                        e.toString();
                    }
                    // Each SongItem keeps the file name as its title, the absolute path that is
                    // later parsed as a Uri, and the chosen bitmap.
                    scannedSongs.add(new SongItem(file.getName(), file.getAbsolutePath(), albumArt));
                }

            } else if (file.isDirectory()) {

                scanDirectory(file);
            }
        }
    }

    /**
     * Builds a new song dialog over the shared songs list; deck 1 loads into the left deck and
     * deck 2 into the right. Each call replaces songDialog, songListView and songAdapter.
     */
    void showSongPicker(final int deck) {
        songDialog = new Dialog(this);
        songDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        songDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        songDialog.setContentView(R.layout.song_popup);
        TextView title = (TextView) songDialog.findViewById(R.id.title);
        songListView = (ListView) songDialog.findViewById(R.id.songlist);
        final EditText searchBox = (EditText) songDialog.findViewById(R.id.search);
        ImageView closeButton = (ImageView) songDialog.findViewById(R.id.close);
        title.setTypeface(typeface);
        searchBox.setTypeface(typeface);
        Bitmap searchIcon = BitmapFactory.decodeResource(getResources(), R.drawable.search_icon);
        // The search icon is scaled by the screen ratio, like the other images.
        searchBox.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(searchIcon, getResources().getDisplayMetrics().widthPixels * searchIcon.getWidth() / 1920, getResources().getDisplayMetrics().heightPixels * searchIcon.getHeight() / 1080, true)), null);
        songAdapter = new SongListAdapter(getApplicationContext(), songs);
        songListView.setAdapter(songAdapter);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                searchBox.setText("");
                songDialog.dismiss();
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit filters the adapter by the text lowercased in the default locale;
                // clearing the box also triggers this with an empty string.
                songAdapter.filter(searchBox.getText().toString().toLowerCase(Locale.getDefault()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        songListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long childId) {


                // Loading order: release the old player, create and prepare the new one, reset its
                // controls, bind a fresh equalizer, push the slider values, then start the
                // progress loop. A failure anywhere after creation is swallowed and leaves the new
                // player assigned to leftPlayer.
                if (deck == 1) {
                    leftTitleText.setText(songs.get(position).getName());
                    if (leftPlayer != null) {
                        leftPlayer.release();
                        leftPlayer = null;
                    }
                    leftPlayer = new AudioPlayer();
                    leftPlayer.setPlayerListener(MainActivity.this);
                    try {
                        leftPlayer.setDataSource(getApplicationContext(), Uri.parse(songs.get(position).getPath()));
                        leftPlayer.prepare();
                        if (Build.VERSION.SDK_INT >= 19) {
                            leftDiscAnimator.pause();
                        }
                        leftPlayPauseButton.setImageResource(R.drawable.play);
                        // The duration in ms becomes the bar's max, matching the getPosition units
                        // that updateLeftProgress writes.
                        leftProgressSeek.setMax(leftPlayer.getDuration());
                        // Priority 0 equalizer bound to this player's audio session. A new one is
                        // created for every loaded song, and the previous one is released.
                        if (leftEqualizer != null) {
                            leftEqualizer.release();
                        }
                        leftEqualizer = new Equalizer(0, leftPlayer.getAudioSessionId());
                        leftEqualizer.setEnabled(true);
                        applySliders(leftPlayer, leftEqualizer, leftVolumeSeek, leftPitchSeek, leftNormalSeek, leftClassicSeek, leftDanceSeek, leftFlatSeek, leftFolkSeek);
                        updateLeftProgress();
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                // This try also covers clearing the search and dismissing the dialog, which run
                // for either deck after the load attempt, whether it succeeded or not.
                try {
                    if (deck == 2) {
                        rightTitleText.setText(songs.get(position).getName());
                        if (rightPlayer != null) {
                            rightPlayer.release();
                            rightPlayer = null;
                        }
                        // The right deck follows the same loading order as the left one, with its
                        // own animator, bar, equalizer and sliders.
                        rightPlayer = new AudioPlayer();
                        rightPlayer.setPlayerListener(MainActivity.this);
                        try {
                            rightPlayer.setDataSource(getApplicationContext(), Uri.parse(songs.get(position).getPath()));
                            rightPlayer.prepare();
                            if (Build.VERSION.SDK_INT >= 19) {
                                rightDiscAnimator.pause();
                            }
                            rightPlayPauseButton.setImageResource(R.drawable.play);
                            rightProgressSeek.setMax(rightPlayer.getDuration());
                            if (rightEqualizer != null) {
                                rightEqualizer.release();
                            }
                            rightEqualizer = new Equalizer(0, rightPlayer.getAudioSessionId());
                            rightEqualizer.setEnabled(true);
                            applySliders(rightPlayer, rightEqualizer, rightVolumeSeek, rightPitchSeek, rightNormalSeek, rightClassicSeek, rightDanceSeek, rightFlatSeek, rightFolkSeek);
                            updateRightProgress();
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                    searchBox.setText("");
                    songDialog.dismiss();
                } catch (Exception e2) {
                    e2.toString();
                }
            }
        });
        songDialog.show();
    }

    /**
     * Gives a newly loaded deck the volume, pitch and bands that its sliders show, as moving each
     * slider does.
     */
    /**
     * The logarithmic volume curve of the 0..100 volume sliders.
     */
    static float volumeFor(int progress) {
        // Math.max(1, ...) keeps the log argument at 1 or more, so progress 100 takes log 1 = 0
        // and gives volume 1.0 instead of taking log 0.
        return (float) (1.0d - (Math.log(Math.max(1, 100 - progress)) / Math.log(100.0)));
    }

    void applySliders(AudioPlayer player, Equalizer equalizer, SeekBar volumeSeek, SeekBar pitchSeek, SeekBar... bandSeeks) {
        float volume = volumeFor(volumeSeek.getProgress());
        player.setVolume(volume, volume);
        // Uses the same mapping as the pitch listeners: a pitch of 20 of 50 gives rate 1.2.
        player.setPitch((pitchSeek.getProgress() + 100) / 100.0f);
        // Bands follow the argument order, so the normal, classic, dance, flat and folk sliders
        // set bands 0 to 4, the same indexes their listeners use. A slider at 1500 gives level 0,
        // at 0 gives -1500 and at 3000 gives +1500 millibels.
        for (short band = 0; band < bandSeeks.length; band++) {
            equalizer.setBandLevel(band, (short) (bandSeeks[band].getProgress() - 1500));
        }
    }

    /**
     * The left deck's add button opens the picker for deck 1 with no unlock step.
     */
    class LeftDjClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            showSongPicker(1);
        }
    }

    // Orders names by each character's position in the digits table, shorter names first on a common prefix
    class SongNameComparator implements Comparator {
        SongNameComparator() {
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByName((SongItem) obj1, (SongItem) obj2);
        }

        public int compareByName(SongItem item1, SongItem item2) {
            int index = 0;
            int rank1 = 0, rank2 = 0;
            // The loop stops after the first position whose ranks differ, leaving rank1 and rank2
            // holding that position's ranks. For example, "b1" vs "b2" stops at index 1 and
            // returns 1 - 2 = -1.
            while (index < Math.min(item1.getName().length(), item2.getName().length()) && rank1 == rank2) {
                rank1 = digits.indexOf(item1.getName().charAt(index));
                rank2 = digits.indexOf(item2.getName().charAt(index));
                index++;
            }
            // On a shared prefix with equal final ranks the shorter name sorts first: abc against
            // abcd returns 3 - 4 = -1. Equal names, and two empty names, return 0.
            if (rank1 == rank2 && item1.getName().length() != item2.getName().length()) {
                return item1.getName().length() - item2.getName().length();
            }
            return rank1 - rank2;
        }
    }

    @Override
    public void onPlayerStateChanged(AudioPlayer player) {
        if (repeatEnabled) {
            if (this.leftPlayer != null) {
                this.leftPlayer.play();
                leftPlayPauseButton.setImageResource(R.drawable.pause);
            }
            if (this.rightPlayer != null) {
                this.rightPlayer.play();
                rightPlayPauseButton.setImageResource(R.drawable.pause);
            }
            return;
        }
        if (this.leftPlayer != null) {
            leftPlayPauseButton.setImageResource(R.drawable.pause);
            if (!this.leftPlayer.isPlaying()) {
                leftPlayPauseButton.setImageResource(R.drawable.play);
                if (Build.VERSION.SDK_INT >= 19) {
                    this.leftDiscAnimator.pause();
                }
            }
        }
        if (this.rightPlayer != null) {
            rightPlayPauseButton.setImageResource(R.drawable.pause);
            if (!this.rightPlayer.isPlaying()) {
                rightPlayPauseButton.setImageResource(R.drawable.play);
                if (Build.VERSION.SDK_INT >= 19) {
                    this.rightDiscAnimator.pause();
                }
            }
        }
    }

    /**
     * Order matters here: defaultThumb is decoded before the scan that reads it, rewardAd exists
     * before loadRewardAd, and bindViews fills the fields before any listener is attached or
     * applyLayoutSizes sizes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appName = getResources().getString(R.string.app_name);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        // songs starts empty for this instance; ScanSongsTask appends to it when the scan is done.
        songs.clear();
        defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.default_thumb);
        new ScanSongsTask().execute();

        //Ads
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(this);
        loadRewardAd();

        bindViews();

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new ShareMenuListener());
        //On Clicks
        recordButton.setOnClickListener(new RecordButtonListener());
        repeatButton.setOnClickListener(new RepeatToggleListener());
        eqButton.setOnClickListener(new EqualizerToggleListener());
        addLeftButton.setOnClickListener(new LeftDjClickListener());
        addRightButton.setOnClickListener(new AdButtonListener());
        leftPlayPauseButton.setOnClickListener(new LeftPlayPauseListener());

        // Right play/pause follows the same animator-driven states as LeftPlayPauseListener.
        rightPlayPauseButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (rightPlayer == null) {
                    Toast.makeText(getApplicationContext(), "Please Select Audio", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!rightDiscAnimator.isStarted()) {
                    rightPlayPauseButton.setImageResource(R.drawable.pause);
                    rightDiscAnimator.start();
                    if (rightPlayer == null) {
                        return;
                    } else {
                        rightPlayer.play();
                    }
                    return;
                } else if (Build.VERSION.SDK_INT < 19) {
                    return;
                } else {
                    if (!rightDiscAnimator.isPaused()) {
                        rightPlayPauseButton.setImageResource(R.drawable.play);
                        if (Build.VERSION.SDK_INT >= 19) {
                            rightDiscAnimator.pause();
                        }
                        rightPlayer.pause();
                        return;
                    }
                    rightPlayPauseButton.setImageResource(R.drawable.pause);
                    if (Build.VERSION.SDK_INT >= 19) {
                        rightDiscAnimator.resume();
                    }
                    if (rightPlayer == null) {
                        return;
                    } else {
                        rightPlayer.play();
                    }
                    return;
                }
            }
        });
        // Each pad tap calls start on its clip; a clip that is already playing keeps playing
        // rather than restarting.
        bass1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                bass1Player.start();
            }
        });
        bass2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                bass2Player.start();
            }
        });
        drum1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                drum2Player.start();
            }
        });
        drum2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                drum4Player.start();
            }
        });
        loop1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loop1Player.start();
            }
        });
        loop2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loop4Player.start();
            }
        });
        synth1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                synth4Player.start();
            }
        });
        synth2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                synth5Player.start();
            }
        });
        vocal1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vocal0Player.start();
            }
        });
        vocal2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vocal5Player.start();
            }
        });
        lead1Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                lead4Player.start();
            }
        });
        lead2Button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                lead5Player.start();
            }
        });


        leftProgressSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the updater's own setProgress calls from seeking the
                // player back to where it already is.
                if (leftPlayer != null && fromUser) {
                    leftPlayer.seekTo(progress);
                    leftProgressSeek.setProgress(progress);
                }
            }
        });
        rightProgressSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rightPlayer != null && fromUser) {
                    rightPlayer.seekTo(progress);
                    rightProgressSeek.setProgress(progress);
                }
            }
        });
        leftPitchSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Pitch is applied on any change, by the user or by code, to a loaded player; with no
            // player the value waits for applySliders.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (leftPlayer != null) {
                    leftPlayer.setPitch((progress + 100) / 100.0f);
                }
            }
        });
        rightPitchSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rightPlayer != null) {
                    rightPlayer.setPitch((progress + 100) / 100.0f);
                }
            }
        });
        rightVolumeSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Worked values for the 0..100 slider: progress 0 gives 1 - ln100/ln100 = 0.0,
            // progress 50 gives 1 - ln50/ln100 ≈ 0.15, progress 90 gives 1 - ln10/ln100 = 0.5, and
            // progress 99 and 100 give 1.0. Most of the audible change sits near the top of the
            // slider.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // logarithmic volume curve
                float volume = volumeFor(progress);
                if (rightPlayer != null) {
                    rightPlayer.setVolume(volume, volume);
                }
            }
        });
        leftVolumeSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Without a loaded player the slider position is kept and applied by applySliders at
            // the next load.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float volume = volumeFor(progress);
                if (leftPlayer != null) {
                    leftPlayer.setVolume(volume, volume);
                }
            }
        });
        leftNormalSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Band level in millibels is the slider's offset from its 1500 centre; with no
            // equalizer yet the value waits for the next song load.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (leftEqualizer != null) {
                    leftEqualizer.setBandLevel((short) 0, (short) (progress - 1500));
                }
            }
        });
        leftClassicSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (leftEqualizer != null) {
                    leftEqualizer.setBandLevel((short) 1, (short) (progress - 1500));
                }
            }
        });
        leftDanceSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (leftEqualizer != null) {
                    leftEqualizer.setBandLevel((short) 2, (short) (progress - 1500));
                }
            }
        });
        leftFlatSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (leftEqualizer != null) {
                    leftEqualizer.setBandLevel((short) 3, (short) (progress - 1500));
                }
            }
        });
        leftFolkSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (leftEqualizer != null) {
                    leftEqualizer.setBandLevel((short) 4, (short) (progress - 1500));
                }
            }
        });
        rightNormalSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rightEqualizer != null) {
                    rightEqualizer.setBandLevel((short) 0, (short) (progress - 1500));
                }
            }
        });
        rightClassicSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rightEqualizer != null) {
                    rightEqualizer.setBandLevel((short) 1, (short) (progress - 1500));
                }
            }
        });
        rightDanceSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rightEqualizer != null) {
                    rightEqualizer.setBandLevel((short) 2, (short) (progress - 1500));
                }
            }
        });
        rightFlatSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rightEqualizer != null) {
                    rightEqualizer.setBandLevel((short) 3, (short) (progress - 1500));
                }
            }
        });
        rightFolkSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rightEqualizer != null) {
                    rightEqualizer.setBandLevel((short) 4, (short) (progress - 1500));
                }
            }
        });
        // Sizing runs last, after all views are bound and their listeners set.
        applyLayoutSizes();
    }


    /**
     * Ends the decks' progress loops and releases their equalizers.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(leftUpdater);
        handler.removeCallbacks(rightUpdater);
        if (leftEqualizer != null) {
            leftEqualizer.release();
        }
        if (rightEqualizer != null) {
            rightEqualizer.release();
        }
        super.onDestroy();
    }

    @Override
    @TargetApi(19)
    protected void onPause() {
        if (leftPlayer != null) {
            // The flag is updated only for a loaded deck; with no player the old value stays until
            // the next pause.
            leftWasPlaying = leftPlayer.isPlaying();
            if (leftWasPlaying) {
                leftPlayer.pause();
                leftDiscAnimator.pause();
            }
        }
        if (rightPlayer != null) {
            rightWasPlaying = rightPlayer.isPlaying();
            if (rightWasPlaying) {
                rightPlayer.pause();
                rightDiscAnimator.pause();
            }
        }
        super.onPause();
    }

    @Override
    @TargetApi(19)
    protected void onResume() {
        if (leftPlayer != null && leftWasPlaying) {
            leftPlayer.play();
            leftDiscAnimator.resume();
        }
        if (rightPlayer != null && rightWasPlaying) {
            rightPlayer.play();
            rightDiscAnimator.resume();
        }
        // While unlocked, every resume, including the first one after onCreate, opens the right
        // deck's picker again and hides the lock.
        if (AppConfig.unlocked) {
            showSongPicker(2);
            lockButton.setVisibility(View.GONE);
        }
        super.onResume();
    }


}
