/*
 * Checks the promo screens against a mock web server whose answers sit in AppTest's answers map
 * under keys such as splash, exit, ads and token. The screens covered are the home app list and
 * its offline copy, the row backgrounds, the house interstitial, the splash-to-home-to-exit result
 * chain, and the push token post. A test steers its case by putting or removing an answer before
 * it opens a screen. Lists, images and saved flags arrive after the screen is set up, so most
 * steps poll with waitFor, and connectivityChanged follows each screen whose list is checked.
 */
package marvel.media.djmusicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import marvel.media.djmusicmixer.splash.activity.ExitActivity;
import marvel.media.djmusicmixer.splash.activity.MainActivity1;
import marvel.media.djmusicmixer.splash.activity.SplashActivity;
import marvel.media.djmusicmixer.splash.ads.InterstitialActivity;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import marvel.media.djmusicmixer.splash.gcm.RegistrationIntentService;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The promo screens: splash, home, exit, the house ad and the token registration.
 */
public class PromoScreensTest extends AppTest {

    /**
     * Home and exit both keep their app list in rvApplist, so one lookup serves both screens.
     */
    private static RecyclerView appList(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.rvApplist);
    }

    @Test
    public void homeShowsTheServerListAndItsRowsOpenTheirLinks() {
        MainActivity1 home = home();
        connectivityChanged();
        RecyclerView list = appList(home);
        // Rows exist only once the server answer is parsed and laid out, so this polls until
        // position 0 has a holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Compared as sets, so the order of the rows is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma")), new HashSet<>(names(list)));

        // The row's icon comes through Glide from the server in place of the placeholder.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ImageView logo = (ImageView) row.itemView.findViewById(R.id.imgLogo);
        // Glide loads off the main thread, so this polls until the drawable no longer comes from
        // the ic_launcher placeholder.
        waitFor(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);
        String name = ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString();
        row.itemView.findViewById(R.id.llbg).performClick();
        // A row's link is the apps.test base plus the row's name; for example, a row named Beta
        // must open the path /Beta.
        assertViewed(home, "https://apps.test/" + name);
        click(home, R.id.txtMore);
        assertViewed(home, "https://apps.test/more");
    }

    @Test
    public void anIncompleteListShowsNothing() {
        // Renaming icon_link to icon removes a key the entry needs, and the whole list is then
        // dropped, giving 0 rows rather than 1.
        answers.put("splash", list("Alpha").replace("icon_link", "icon"));
        MainActivity1 home = home();
        connectivityChanged();
        // Waits on the adapter rather than on a row, since an empty list never yields a view
        // holder.
        waitFor(() -> appList(home).getAdapter() != null);
        assertEquals(0, appList(home).getAdapter().getItemCount());
    }

    @Test
    public void offlineScreensShowTheStoredLists() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network leaves the device offline, so the screens must show the JSON saved
        // under splash_json and exit_json.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppConfig.saveString(app, "splash_json", list("Stored"));
        AppConfig.saveString(app, "exit_json", list("Stored Exit"));
        MainActivity1 home = home();
        connectivityChanged();
        // No wait here: offline, the stored list must be in place right after connectivityChanged.
        assertEquals(Arrays.asList("Stored"), names(appList(home)));
        // ExitActivity is built directly rather than reached through back on home, and it must
        // show the exit_json copy.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        assertEquals(Arrays.asList("Stored Exit"), names(appList(exit)));
    }

    @Test
    public void homeRowBackgroundsFollowThePosition() {
        // Twenty-five rows let the background pattern be checked well past its first turn.
        answers.put("splash", list("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"));
        MainActivity1 home = home();
        connectivityChanged();
        RecyclerView list = appList(home);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        // Positions 0 to 5 give splashbg2, 3, 6, 1, 4 and 5, and position 23 gives splashbg5 like
        // position 5, which fits a cycle of six since 23 mod 6 is 5.
        int[][] expected = {{0, R.drawable.splashbg2}, {1, R.drawable.splashbg3}, {2, R.drawable.splashbg6},
                {3, R.drawable.splashbg1}, {4, R.drawable.splashbg4}, {5, R.drawable.splashbg5}, {23, R.drawable.splashbg5}};
        for (int[] row : expected) {
            // Holders are created and bound by hand, so off-screen positions such as 23 can be
            // checked without scrolling.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, row[0]);
            assertEquals("position " + row[0], row[1], shadowOf(holder.itemView.findViewById(R.id.llbg).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void startAndAlbumOpenTheirScreensAndThenTheHouseAd() {
        MainActivity1 home = home();
        // Start must open the house ad after the mixer, so the click waits until
        // InterstitialActivity.ads holds an ad.
        waitFor(() -> !InterstitialActivity.ads.isEmpty());
        click(home, R.id.start);
        // The activities started from home must equal the mixer followed by the house ad.
        assertEquals(started(MainActivity.class, InterstitialActivity.class), started(home));
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        // The ad's picture comes from the server, and a tap opens its link.
        ImageView banner = (ImageView) ad.findViewById(R.id.ivAdsBanner);
        // The banner's bitmap comes from the server after setup, so the tap waits for it.
        waitFor(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap() != null);
        click(ad, R.id.ivAdsBanner);
        assertViewed(ad, "https://ads.test/ad");
        click(ad, R.id.ivAdsClose);
        assertTrue(ad.isFinishing());
        click(home, R.id.album);
        assertEquals(started(MyMusicActivity.class, InterstitialActivity.class), started(home));
    }

    @Test
    public void withoutHouseAdsStartOpensOnlyTheMixer() {
        // With status false there are no house ads, and start must open the mixer alone.
        answers.put("ads", "{\"status\":false}");
        MainActivity1 home = home();
        // Waits until the ads answer is saved under ads_json, so start is pressed only after the
        // app has that answer.
        waitFor(() -> !AppConfig.getPrefString(home, "ads_json").isEmpty());
        click(home, R.id.start);
        assertEquals(started(MainActivity.class), started(home));
    }

    @Test
    public void backOnHomeOpensTheExitScreenWhoseYesClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, R.id.start);
        MainActivity1 home = next(splash, MainActivity1.class);
        // Back on home does not open the exit screen itself: it finishes with result code 101 for
        // the splash screen that started it.
        home.onBackPressed();
        assertEquals(101, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());

        // Handing 101 back to the splash screen must make it start ExitActivity.
        shadowOf(splash).receiveResult(home.getIntent(), 101, null);
        ExitActivity exit = next(splash, ExitActivity.class);
        click(exit, R.id.llNo);
        assertTrue(exit.isFinishing());
        // The no button's result, whatever code it sets, is passed back and must leave the splash
        // screen running.
        shadowOf(splash).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), null);
        assertFalse(splash.isFinishing());

        shadowOf(splash).receiveResult(home.getIntent(), 101, null);
        exit = next(splash, ExitActivity.class);
        click(exit, R.id.llYes);
        // Yes first shows a thanks dialog rather than closing anything.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        // Only the tap on exit_dialog sets RESULT_OK, and passing that to the splash screen must
        // finish it.
        thanks.findViewById(R.id.exit_dialog).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(splash).receiveResult(exit.getIntent(), Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitGridShowsTheListAndTheYesNoBarOnBackOrWhenEmpty() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        waitFor(() -> appList(exit).getAdapter() != null && appList(exit).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Exit One", "Exit Two"), names(appList(exit)));
        // The yes/no bar llBottom stays hidden while the grid has rows, and back shows it without
        // finishing the screen.
        assertFalse(shown(exit.findViewById(R.id.llBottom)));
        exit.onBackPressed();
        assertTrue(shown(exit.findViewById(R.id.llBottom)));
        assertFalse(exit.isFinishing());

        // The server now fails: the list held from before shows, then gives way to an empty grid.
        answers.remove("exit");
        ExitActivity empty = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        // With no exit answer the request fails, and the bar shows once the grid is empty, so the
        // wait is on the bar and not on the adapter.
        waitFor(() -> shown(empty.findViewById(R.id.llBottom)));
        assertEquals(0, appList(empty).getAdapter().getItemCount());
    }

    @Test
    public void exitLinksOpenMoreAppsPrivacyAndTheStore() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        // privacyLink is a static field on AppConfig filled from the server's answer, so the
        // privacy tap waits for it to have a link.
        waitFor(() -> !AppConfig.privacyLink.isEmpty());
        click(exit, R.id.txtMoreApps);
        assertViewed(exit, "https://apps.test/more");
        click(exit, R.id.tvprivacyandpolicy);
        assertViewed(exit, "https://apps.test/privacy");
        click(exit, R.id.llYes);
        TextView feedback = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.send_feedback);
        feedback.performClick();
        // While the market URI resolves, the send_feedback tap opens the store page.
        assertViewed(exit, "market://details?id=marvel.media.djmusicmixer");
        // checkActivities(true) makes Robolectric resolve intents only to registered activities,
        // so the market intent now finds none and the second tap must show the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        feedback.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenIsPostedOnceAndItsFlagSaved() throws InterruptedException {
        MainActivity1 home = home();
        // Robolectric does not run started services, so the service intent is taken from home and
        // handled by hand.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // Waits until the token flag is saved, which this test expects once the server has
        // answered.
        waitFor(() -> AppConfig.getPrefBoolean(home, "token"));
        RecordedRequest post;
        do {
            // The server has also served other requests, so takeRequest is repeated until the
            // /token post; it blocks while none is waiting.
            post = server.takeRequest();
        } while (!post.getPath().equals("/token"));
        assertEquals("POST", post.getMethod());
        String body = post.getBody().readUtf8();
        // The body must carry app_id and device_token, both equal to the package name here.
        assertTrue(body, body.contains("app_id=marvel.media.djmusicmixer") && body.contains("device_token=marvel.media.djmusicmixer"));
        // With the flag now true, a second home must not start the service.
        assertNull(shadowOf(home()).getNextStartedService());
    }

    @Test
    public void aRefusedTokenIsSentAgainOnTheNextStart() throws InterruptedException {
        // status false makes the server refuse the token.
        answers.put("token", "{\"status\":false}");
        MainActivity1 home = home();
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(home).getNextStartedService()).create().handleIntent();
        while (!server.takeRequest().getPath().equals("/token")) {
        }
        // Let Volley hand the answer to the main looper, as it does within this time when the token is taken.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 25 ms, about half a second, with the main looper idled after each
            // so that an answer already delivered gets processed.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The flag stays false, so the next home must schedule RegistrationIntentService again.
        assertFalse(AppConfig.getPrefBoolean(home, "token"));
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(home()).getNextStartedService().getComponent().getClassName());
    }
}
