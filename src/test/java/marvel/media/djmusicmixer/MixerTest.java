/*
 * Drives the mixer screen end to end under Robolectric. Each test starts from the home screen,
 * opens MainActivity with the intent the home started, and waits for the background scan of
 * external storage to list seven files. Custom shadows fill gaps in Robolectric's media classes:
 * they keep a player's pitch, fail a recorder whose folder is missing, and give scanned files
 * cover art, so the asserts can read what the app set. Tests then click real views and sliders and
 * check the deck players, equalizers, icons, toasts and started intents through Robolectric's
 * shadows and reflection.
 */
package marvel.media.djmusicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import marvel.media.djmusicmixer.player.AudioPlayer;
import marvel.media.djmusicmixer.splash.activity.MainActivity1;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The mixer, opened from the home's Start button, with songs in external storage.
 */
@Config(shadows = {MixerTest.PitchShadow.class, MixerTest.RecorderShadow.class})
public class MixerTest extends AppTest {

    /** Keeps the pitch a player is given, which Robolectric's player drops. */
    @Implements(MediaPlayer.class)
    public static class PitchShadow extends ShadowMediaPlayer {
        /**
         * Stays 1 until the app sets params, matching a player whose pitch was never changed.
         */
        float pitch = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Only the pitch is kept; other params are ignored.
            pitch = params.getPitch();
        }
    }

    /** Fails prepare as a device does when the output file's folder is missing. */
    @Implements(MediaRecorder.class)
    public static class RecorderShadow extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // This runs before the stock prepare, so a missing folder stops the recorder before it
            // records anything.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                throw new IllegalStateException("no folder");
            }
            super.prepare();
        }
    }

    /** Gives every scanned file a 960 px cover picture. */
    @Implements(MediaMetadataRetriever.class)
    public static class ArtShadow extends ShadowMediaMetadataRetriever {
        @Implementation
        protected byte[] getEmbeddedPicture() throws IOException {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 960 by 960 PNG, ten times the default thumbnail's 96 px, so a decode that
            // did not scale down would show up.
            ImageIO.write(new BufferedImage(960, 960, BufferedImage.TYPE_INT_RGB), "png", png);
            return png.toByteArray();
        }
    }

    // The expected scan result: the audio names in the app comparator's order, with the uppercase
    // Zoo first, the file inside sub found too, and notes.txt and LOUD.MP3 left out.
    private static final List<String> SORTED = Arrays.asList("Zoo.wav", "ab.m4a", "abc.3gp", "apple.mp3", "b1.aac", "b2.mp3", "deep.mp3");
    private ActivityController<MainActivity> controller;
    private MainActivity mixer;

    @Before
    public void openMixer() throws IOException {
        // Frames run only when a test moves the clock, so the decks' endless disc turns stay running.
        ShadowChoreographer.setPaused(true);
        // The files are created empty; the media shadow answers for any source, so no real audio
        // is needed.
        for (String name : new String[]{"b2.mp3", "apple.mp3", "Zoo.wav", "ab.m4a", "abc.3gp", "b1.aac", "notes.txt", "LOUD.MP3", "sub/deep.mp3"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        MainActivity1 home = home();
        click(home, R.id.start);
        // Built from the intent the home screen started, so MainActivity gets the same extras it
        // would get in the app.
        controller = Robolectric.buildActivity(MainActivity.class, nextIntent(home, MainActivity.class)).setup();
        mixer = controller.get();
        // The scan runs off the main thread; these waits let it finish and deliver before any test
        // clicks.
        waitFor(() -> mixer.songs.size() == SORTED.size());
        waitFor(() -> names(mixer.songs).equals(SORTED));
    }

    private static List<String> names(List<SongItem> songs) {
        List<String> names = new ArrayList<>();
        for (SongItem song : songs) {
            names.add(song.getName());
        }
        return names;
    }

    // Clicks the row in the newest dialog, so the pick comes from the picker just opened.
    private static void pick(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.songlist)).performItemClick(null, position, position);
    }

    // The left deck gets the first sorted song; the reward callback unlocks the right deck and
    // opens its picker, which gets the second song.
    private void loadBothDecks() {
        click(mixer, R.id.addleft);
        pick(0);
        mixer.onRewardedVideoCompleted();
        pick(1);
    }

    private int icon(int id) {
        // Returns the resource id Robolectric records for the drawable an ImageView shows, used to
        // compare the play, pause and pressed icons.
        return shadowOf(((ImageView) mixer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static MediaPlayer media(AudioPlayer player) {
        // Reads AudioPlayer's private MediaPlayer by field name to reach its shadow.
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = ArtShadow.class)
    public void scanFindsAudioFilesInTheComparatorsOrder() {
        assertEquals(SORTED, names(mixer.songs));
        assertEquals(-1, mixer.new SongNameComparator().compare(new SongItem("b1", "", null), new SongItem("b2", "", null)));
        // Cover art is decoded at about the default thumbnail's 96 px, not at its full size.
        Bitmap thumb = mixer.songs.get(0).getThumb();
        // Accepts 96 to 191 px, so any decode within twice the thumbnail size passes, while the
        // full 960 px fails.
        assertTrue(thumb.getWidth() + " px", thumb.getWidth() >= 96 && thumb.getWidth() < 192);
    }

    @Test
    public void aPickerOpenedDuringTheScanShowsAndKeepsTheScannedSongs() {
        List<Runnable> scans = new ArrayList<>();
        // Queues the scan instead of running it, so the picker opens before the scan has run.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        second.findViewById(R.id.addleft).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Runs the queued scan only after the picker is open.
        scans.get(0).run();
        ListView list = (ListView) picker.findViewById(R.id.songlist);
        waitFor(() -> list.getAdapter().getCount() == SORTED.size());
        // After close, the mixer's song list must still hold every scanned song.
        picker.findViewById(R.id.close).performClick();
        assertEquals(SORTED, names(second.songs));
    }

    @Test
    public void pickerSearchesAndLoadsTheChosenSongIntoTheLeftDeck() {
        click(mixer, R.id.addleft);
        Dialog picker = ShadowDialog.getLatestDialog();
        EditText search = (EditText) picker.findViewById(R.id.search);
        ListView list = (ListView) picker.findViewById(R.id.songlist);
        // Picker matching ignores case: "B" matches ab.m4a, abc.3gp, b1.aac and b2.mp3, which
        // makes four rows.
        search.setText("B");
        assertEquals(4, list.getAdapter().getCount());
        search.setText("b2");
        // Row 0 of the filtered list is b2.mp3, so the pick goes by the filtered position.
        pick(0);
        assertEquals("b2.mp3", text(mixer, R.id.lefttitle));
        assertEquals(R.drawable.play, icon(R.id.playpauseleft));
        // The seek bar's max equals the 180000 ms duration the media shadow reports.
        assertEquals(180000, ((SeekBar) mixer.findViewById(R.id.leftseek)).getMax());
        assertTrue(mixer.leftEqualizer.getEnabled());
        assertFalse(picker.isShowing());
        assertEquals(SORTED.size(), mixer.songs.size());

        click(mixer, R.id.addleft);
        picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search)).setText("none");
        // The filter empties the mixer's own songs list, since the adapter filters that list in
        // place.
        assertEquals(0, mixer.songs.size());
        picker.findViewById(R.id.close).performClick();
        assertFalse(picker.isShowing());
        assertEquals(SORTED.size(), mixer.songs.size());
    }

    @Test
    public void rightDeckOpensOnlyAfterTheReward() {
        click(mixer, R.id.addright);
        // While locked, the right deck's button opens no picker, and the lock view stays shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shown(mixer.findViewById(R.id.lock)));
        mixer.onRewardedVideoCompleted();
        assertTrue(AppConfig.unlocked);
        assertFalse(shown(mixer.findViewById(R.id.lock)));
        pick(0);
        assertEquals("Zoo.wav", text(mixer, R.id.righttitle));
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachDeckPlaysAndPausesOnceASongIsLoaded() {
        click(mixer, R.id.playpauseleft);
        // Without a loaded song, each play button only shows a toast; the reset keeps the right
        // deck's toast from being mistaken for the left's.
        assertEquals("Please Select Audio", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(mixer, R.id.playpauseright);
        assertEquals("Please Select Audio", ShadowToast.getTextOfLatestToast());
        loadBothDecks();
        // Each pair holds a play button and 0 for left or 1 for right; both decks go through play,
        // pause and play again.
        for (int[] deck : new int[][]{{R.id.playpauseleft, 0}, {R.id.playpauseright, 1}}) {
            AudioPlayer player = deck[1] == 0 ? mixer.leftPlayer : mixer.rightPlayer;
            click(mixer, deck[0]);
            assertTrue(player.isPlaying());
            assertEquals(R.drawable.pause, icon(deck[0]));
            click(mixer, deck[0]);
            assertFalse(player.isPlaying());
            assertEquals(R.drawable.play, icon(deck[0]));
            click(mixer, deck[0]);
            assertTrue(player.isPlaying());
        }
    }

    @Test
    public void pitchAndVolumeSlidersSetTheirDeckAndTheSongLoadedNext() {
        ((SeekBar) mixer.findViewById(R.id.leftverticalseek)).setProgress(50);
        ((SeekBar) mixer.findViewById(R.id.leftverticalseekvol)).setProgress(90);
        ((SeekBar) mixer.findViewById(R.id.leftnormal)).setProgress(1600);
        // The songs load only after the sliders were set, so the asserts show that the slider
        // values carry into the songs loaded next.
        loadBothDecks();
        assertEquals(0.5f, shadowOf(media(mixer.leftPlayer)).getLeftVolume(), 1e-6);
        assertEquals(0.5f, shadowOf(media(mixer.leftPlayer)).getRightVolume(), 1e-6);
        // Band 0 set to 1600 gives level 100, so a band's level is its progress minus 1500.
        assertEquals(100, mixer.leftEqualizer.getBandLevel((short) 0));
        click(mixer, R.id.playpauseleft);
        click(mixer, R.id.playpauseright);
        ((SeekBar) mixer.findViewById(R.id.rightverticalseek)).setProgress(25);
        // Pitch sliders map progress p to 1 + p/100: 50 gives 1.5 and 25 gives 1.25. The left
        // value, set before loading, reaches the player once it plays.
        assertEquals(1.5f, ((PitchShadow) Shadow.extract(media(mixer.leftPlayer))).pitch, 1e-6);
        assertEquals(1.25f, ((PitchShadow) Shadow.extract(media(mixer.rightPlayer))).pitch, 1e-6);
        ((SeekBar) mixer.findViewById(R.id.rightverticalseekvol)).setProgress(0);
        ((SeekBar) mixer.findViewById(R.id.leftverticalseekvol)).setProgress(100);
        assertEquals(0f, shadowOf(media(mixer.rightPlayer)).getLeftVolume(), 1e-6);
        assertEquals(1f, shadowOf(media(mixer.leftPlayer)).getLeftVolume(), 1e-6);
    }

    @Test
    public void equalizerPanelTogglesAndEachSliderSetsItsBand() {
        click(mixer, R.id.eq);
        assertTrue(shown(mixer.findViewById(R.id.layeq)));
        assertEquals(R.drawable.equilizer_pressed, icon(R.id.eq));
        click(mixer, R.id.eq);
        assertFalse(shown(mixer.findViewById(R.id.layeq)));
        assertEquals(R.drawable.equilizer_unpressed, icon(R.id.eq));

        loadBothDecks();
        int[] left = {R.id.leftnormal, R.id.leftclassic, R.id.leftdance, R.id.leftflat, R.id.leftfolk};
        int[] right = {R.id.rightnormal, R.id.rightclassic, R.id.rightdance, R.id.rightflat, R.id.rightfolk};
        // Left bands get 1600 + band and right bands 1400 - band, so every band's level is
        // distinct and a slider wired to the wrong band fails.
        for (short band = 0; band < 5; band++) {
            ((SeekBar) mixer.findViewById(left[band])).setProgress(1600 + band);
            ((SeekBar) mixer.findViewById(right[band])).setProgress(1400 - band);
        }
        for (short band = 0; band < 5; band++) {
            assertEquals(100 + band, mixer.leftEqualizer.getBandLevel(band));
            assertEquals(-100 - band, mixer.rightEqualizer.getBandLevel(band));
        }
    }

    @Test
    public void progressShowsTheTimeAndFollowsOnlyTheUsersSeek() {
        click(mixer, R.id.addleft);
        pick(0);
        click(mixer, R.id.playpauseleft);
        SeekBar progress = (SeekBar) mixer.findViewById(R.id.leftseek);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(progress).getOnSeekBarChangeListener();
        // true marks a user drag, so the deck seeks to 65 s and the label reads 01:05 of 03:00.
        listener.onProgressChanged(progress, 65000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(65000, mixer.leftPlayer.getPosition(), 100);
        assertEquals(65000, progress.getProgress(), 100);
        assertEquals("01:05/03:00", text(mixer, R.id.lefttime));
        // A change not made by the user must not seek, so the player stays near 65 s.
        listener.onProgressChanged(progress, 1000, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(65000, mixer.leftPlayer.getPosition(), 200);
    }

    @Test
    public void repeatRestartsBothDecksWhenOneCompletes() {
        // One-second songs, so a 1.1 s clock step reaches completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loadBothDecks();
        click(mixer, R.id.repeat);
        assertEquals(R.drawable.repeat_pressed, icon(R.id.repeat));
        click(mixer, R.id.playpauseleft);
        // With repeat on, the left deck's completion restarts both decks, so the right one plays
        // even though only the left was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(mixer.leftPlayer.isPlaying());
        assertTrue(mixer.rightPlayer.isPlaying());

        click(mixer, R.id.repeat);
        assertEquals(R.drawable.repeat_unpressed, icon(R.id.repeat));
        // With repeat off, completion stops both decks and resets the left icon to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(mixer.leftPlayer.isPlaying());
        assertFalse(mixer.rightPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(R.id.playpauseleft));
    }

    @Test
    public void recordButtonRecordsWhileADeckPlays() {
        // With no deck playing, the record button does nothing.
        click(mixer, R.id.rec);
        assertFalse(mixer.recording);
        loadBothDecks();
        click(mixer, R.id.playpauseleft);
        click(mixer, R.id.playpauseright);
        click(mixer, R.id.rec);
        assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.record_pressed, icon(R.id.rec));
        String path = shadowOf(mixer.recorder).getOutputPath();
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJ Music Mixer/Recordings";
        // The output file is DJ_ plus 14 digits plus .mp3 inside the recordings folder, which the
        // record step creates.
        assertTrue(path, path.matches(folder + "/DJ_\\d{14}\\.mp3"));
        assertTrue(new File(folder).isDirectory());
        click(mixer, R.id.rec);
        assertEquals("Saved : " + path, ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.record_unpressed, icon(R.id.rec));
        assertFalse(mixer.recording);
    }

    @Test
    public void aRecordingThatCannotStartIsNotShownAsStarted() throws IOException {
        // A plain file where the app's folder should be blocks the creation of the recordings
        // folder, so RecorderShadow's prepare fails.
        new File(Environment.getExternalStorageDirectory(), "DJ Music Mixer").createNewFile();
        click(mixer, R.id.addleft);
        pick(0);
        click(mixer, R.id.playpauseleft);
        click(mixer, R.id.rec);
        assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
        assertFalse(mixer.recording);
    }

    @Test
    public void eachPadPlaysItsOwnClip() {
        int[] pads = {R.id.bass1, R.id.bass2, R.id.drum1, R.id.drum2, R.id.loop1, R.id.loop2, R.id.synth1, R.id.synth2, R.id.vocal1, R.id.vocal2, R.id.lead1, R.id.lead2};
        // Pads do not map to players with matching numbers: drum1 plays drum2Player, synth1 plays
        // synth4Player, vocal1 plays vocal0Player and so on, so this table records the pad wiring.
        MediaPlayer[] clips = {mixer.bass1Player, mixer.bass2Player, mixer.drum2Player, mixer.drum4Player, mixer.loop1Player, mixer.loop4Player,
                mixer.synth4Player, mixer.synth5Player, mixer.vocal0Player, mixer.vocal5Player, mixer.lead4Player, mixer.lead5Player};
        for (int i = 0; i < pads.length; i++) {
            assertFalse(clips[i].isPlaying());
            click(mixer, pads[i]);
            assertTrue(clips[i].isPlaying());
        }
    }

    @Test
    public void shareMenuSharesAndRatesTheApp() {
        click(mixer, R.id.share);
        // The click above only opens the popup; the item listener is built directly to choose
        // share and rate.
        MainActivity.ShareMenuListener.ShareMenuItemListener menu = mixer.new ShareMenuListener().new ShareMenuItemListener();
        menu.onMenuItemClick(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(mixer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=marvel.media.djmusicmixer", share.getStringExtra(Intent.EXTRA_TEXT));
        menu.onMenuItemClick(new RoboMenuItem(R.id.rate));
        // By default Robolectric starts any intent, so the store link is the one opened.
        assertViewed(mixer, "market://details?id=marvel.media.djmusicmixer");
        // Without a store app, only a browser takes the page.
        String page = "https://play.google.com/store/apps/details?id=marvel.media.djmusicmixer";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(mixer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // From here on, an intent with no resolving activity throws as on a device, so the store
        // link fails and the page is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.onMenuItemClick(new RoboMenuItem(R.id.rate));
        assertViewed(mixer, page);
    }

    @Test
    public void backStopsTheRecordingReleasesTheDecksAndReturnsOk() {
        click(mixer, R.id.addleft);
        pick(0);
        click(mixer, R.id.playpauseleft);
        click(mixer, R.id.rec);
        mixer.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved : "));
        assertNull(mixer.leftPlayer);
        // Back sets RESULT_OK for the screen that started the mixer.
        assertEquals(Activity.RESULT_OK, shadowOf(mixer).getResultCode());
        assertTrue(mixer.isFinishing());
        controller.destroy();
        // After destroy, no position update for the left deck is left queued on the handler.
        assertFalse(mixer.handler.hasCallbacks(mixer.leftUpdater));
    }

    @Test
    public void pauseAndResumeKeepEachDecksPlayState() {
        loadBothDecks();
        click(mixer, R.id.playpauseleft);
        controller.pause();
        // Pause stops a playing deck, and resume restarts only the decks that were playing before.
        assertFalse(mixer.leftPlayer.isPlaying());
        controller.resume();
        assertTrue(mixer.leftPlayer.isPlaying());
        assertFalse(mixer.rightPlayer.isPlaying());
    }
}
