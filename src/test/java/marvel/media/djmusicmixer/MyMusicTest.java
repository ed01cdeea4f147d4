/*
 * Checks that the home screen's album button opens MyMusicActivity and that its ListView shows the
 * mixer's recordings. The first test opens the screen with nothing recorded. The second builds its
 * state through the mixer: it makes a song file, waits for the mixer to list it, loads it, plays
 * it and presses rec twice. It then creates the recording file and an older one, and checks the
 * order of rows and how the player is swapped on taps. Opening screens, clicking and waiting go
 * through helpers inherited from AppTest.
 */
package marvel.media.djmusicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import marvel.media.djmusicmixer.splash.activity.MainActivity1;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * My Music, opened from the home's Album button, lists the mixer's recordings and plays them.
 */
public class MyMusicTest extends AppTest {

    /**
     * Both tests read the recordings through this ListView's adapter, with getCount and
     * getItemAtPosition.
     */
    private static ListView recordings(MyMusicActivity music) {
        return (ListView) music.findViewById(R.id.musiclist);
    }

    @Test
    public void withoutRecordingsTheListIsEmpty() {
        MainActivity1 home = home();
        click(home, R.id.album);
        assertEquals(0, recordings(next(home, MyMusicActivity.class)).getCount());
    }

    @Test
    public void aRecordingMadeByTheMixerShowsAndPlaysFromATap() throws IOException {
        ShadowChoreographer.setPaused(true);
        // An empty song.mp3 in external storage is the single song the mixer is awaited with
        // below, at size 1.
        new File(Environment.getExternalStorageDirectory(), "song.mp3").createNewFile();
        MainActivity1 home = home();
        click(home, R.id.start);
        MainActivity mixer = next(home, MainActivity.class);
        // The mixer's song list fills after the screen opens, so the test polls until it holds the
        // file made above before opening the picker.
        waitFor(() -> mixer.songs.size() == 1);
        click(mixer, R.id.addleft);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.songlist)).performItemClick(null, 0, 0);
        click(mixer, R.id.playpauseleft);
        // rec is pressed twice, so recordPath is read only after the recording has been started
        // and ended.
        click(mixer, R.id.rec);
        click(mixer, R.id.rec);
        // The device's recorder writes the file; an older recording lies beside it.
        File recording = new File(mixer.recordPath);
        recording.createNewFile();
        new File(recording.getParentFile(), "DJ_20260101000000.mp3").createNewFile();

        click(home, R.id.album);
        MyMusicActivity music = next(home, MyMusicActivity.class);
        ListView list = recordings(music);
        // The older file must sit at position 0 and the new recording at 1.
        assertEquals(Arrays.asList("DJ_20260101000000.mp3", recording.getName()), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        // Tapping row 1 starts a player for the new recording, which is kept as first to check its
        // release later.
        list.performItemClick(null, 1, 1);
        MediaPlayer first = music.player;
        assertTrue(first.isPlaying());
        list.performItemClick(null, 0, 0);
        // END is the state Robolectric's shadow gives a released MediaPlayer, so tapping another
        // row must release the old player before music.player plays the new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(music.player.isPlaying());
    }
}
