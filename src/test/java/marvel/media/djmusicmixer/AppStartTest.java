/*
 * Launches the app from its manifest launch intent under Robolectric and walks the first splash
 * through to the tile screen, checking the timing against the main looper's fake clock. Frame
 * callbacks stay paused while the clock moves, so animations do not run early. They are then
 * released to check the final state of the skip ring.
 */
package marvel.media.djmusicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import marvel.media.djmusicmixer.splash.activity.FirstSplashActivity;
import marvel.media.djmusicmixer.splash.activity.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start: the manifest's launcher, the first splash, moves on to the splash screen, which
 * shows the promo tiles. The README's start command runs this test.
 */
public class AppStartTest extends AppTest {

    @Test
    public void firstSplashMovesOnToTheSplashTiles() {
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstSplashActivity.class.getName(), launch.getComponent().getClassName());
        FirstSplashActivity first = Robolectric.buildActivity(FirstSplashActivity.class, launch).setup().get();
        // Pressing back during the wait must not end the screen: the screen is still unfinished at
        // 2.9 s.
        first.onBackPressed();
        // The interstitial's load fails at once; 3 s later the splash opens, and only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(first.isFinishing());
        // 600 ms more puts the clock at 3.5 s, past the 3 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SplashActivity splash = next(first, SplashActivity.class);
        assertTrue(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf(first).getNextStartedActivity());
        // Let the frames run: the ring has filled.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((ProgressBar) first.findViewById(R.id.ad_skip_progress)).getProgress());

        RecyclerView tiles = (RecyclerView) splash.findViewById(R.id.rvApplist);
        // The tiles come from MockWebServer on a background thread, so the test polls until the
        // third row is bound; that row's text is the third name AppTest serves for the splash
        // list.
        waitFor(() -> tiles.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, tiles.getAdapter().getItemCount());
        assertEquals("Gamma", ((TextView) tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtName)).getText());
    }
}
