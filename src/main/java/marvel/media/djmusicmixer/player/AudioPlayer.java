/*
 * Wraps one MediaPlayer, created along with the object, and passes most calls straight through.
 * The caller drives the usual order: setDataSource, prepare, then play, pause and seek, with
 * release ending the player for good. The only state added here is the last pitch asked for;
 * setPitch stores it even when it cannot apply it, and play applies it again right after start.
 */
package marvel.media.djmusicmixer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

/**
 * One deck's player: a thin wrapper around a single MediaPlayer.
 */
public class AudioPlayer {

    /**
     * Told when playback completes; play and pause do not notify.
     */
    public interface PlayerListener {
        void onPlayerStateChanged(AudioPlayer player);
    }

    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The last requested pitch; 1 leaves the pitch unchanged.
     */
    private float pitch = 1f;

    public void setPlayerListener(final PlayerListener listener) {
        // This replaces any earlier completion listener, so only the latest PlayerListener is
        // told.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onPlayerStateChanged(AudioPlayer.this);
            }
        });
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mediaPlayer.setDataSource(context, uri);
    }

    public void prepare() throws IOException {
        mediaPlayer.prepare();
    }

    public void play() {
        mediaPlayer.start();
        // Reapplied after start because setPitch skips a player that is not playing yet; for
        // example, setPitch(1.5f) called while paused takes effect here.
        setPitch(pitch);
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void release() {
        mediaPlayer.release();
    }

    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * PlaybackParams exist from API 23; older devices keep the original pitch. Only the pitch is
     * set, so the player keeps its current speed. Params given to a player that is not playing
     * would start it, so there the pitch waits for play.
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
        if (Build.VERSION.SDK_INT >= 23 && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setPitch(pitch));
        }
    }
}
