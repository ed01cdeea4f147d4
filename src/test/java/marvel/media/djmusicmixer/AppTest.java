/*
 * Shared base for the app's Robolectric tests. Before each test it starts a MockWebServer, points
 * AppConfig at it and resets every static list and flag the app keeps, so tests do not see each
 * other's state. The dispatcher answers from answers by the first segment of the request path, and
 * serves the launcher icon for any image request. The helpers drive the main looper, follow the
 * activities a screen started and read promo rows, so subclasses can script a flow screen by
 * screen.
 */
package marvel.media.djmusicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import marvel.media.djmusicmixer.splash.activity.MainActivity1;
import marvel.media.djmusicmixer.splash.ads.InterstitialActivity;
import marvel.media.djmusicmixer.splash.config.AppConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app under Robolectric with a MockWebServer as the promo server; tests change what a
 * list path answers through answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started fresh for each test and shut down afterwards, so each test gets its own port and
     * URL.
     */
    protected MockWebServer server;

    /** What the promo server answers at each list path; a path missing here answers 404. */
    protected final Map<String, String> answers = new HashMap<>();

    @Before
    public void setUpApp() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the first path segment is used: "/splash/marvel.media.djmusicmixer" splits
                // into "", "splash" and so on, so the lookup is for "splash".
                String path = request.getPath().split("/")[1];
                // Icon and ad-image requests get the launcher icon's raw bytes, so image loading
                // succeeds; these requests never reach answers.
                if (path.equals("icon.png") || path.equals("images")) {
                    try {
                        return new MockResponse().setBody(new Buffer().readFrom(RuntimeEnvironment.getApplication().getResources().openRawResource(R.mipmap.ic_launcher)));
                    } catch (IOException e) {
                        // An unreadable resource fails the test instead of serving an empty body.
                        throw new AssertionError(e);
                    }
                }
                return answers.containsKey(path) ? json(answers.get(path)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // These are the defaults every test starts with; a test replaces or removes an entry
        // before a screen fetches to change the answer.
        answers.put("splash", list("Alpha", "Beta", "Gamma"));
        answers.put("exit", list("Exit One", "Exit Two"));
        answers.put("ads", "{\"status\":true,\"data\":[{\"application_name\":\"Ad\",\"application_link\":\"https://ads.test/ad\","
                + "\"icon_link\":\"i.png\",\"interstitial\":\"i.png\",\"native\":\"n.png\",\"banner\":\"b.png\",\"desc\":\"d\"}]}");
        answers.put("token", "{\"status\":true}");
        // server.url("/") ends in a slash, which the loaders' baseUrl + path concatenation needs.
        AppConfig.baseUrl = server.url("/").toString();
        AppConfig.adImageBaseUrl = AppConfig.baseUrl + "images/";
        // These are reset because AppConfig and InterstitialActivity keep them in static fields,
        // which outlive one test's activities.
        AppConfig.acLink = "";
        AppConfig.privacyLink = "";
        AppConfig.unlocked = false;
        AppConfig.cachedApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        InterstitialActivity.ads = new ArrayList<>();
        // Every media source the players open reports 180000 ms, so a loaded deck shows 03:00;
        // MixerTest overrides this for short songs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body).setHeader("Content-Type", "application/json");
    }

    /** A list in the promo server's format; each app's link is https://apps.test/NAME. */
    protected String list(String... names) {
        StringBuilder data = new StringBuilder();
        for (String name : names) {
            // Commas go only between entries; for example, list("A", "B") gives two objects whose
            // icon_link is this server's /icon.png.
            data.append(data.length() == 0 ? "" : ",").append("{\"application_name\":\"").append(name)
                    .append("\",\"application_link\":\"https://apps.test/").append(name)
                    .append("\",\"icon_link\":\"").append(server.url("/icon.png")).append("\"}");
        }
        // Besides the data array, the answer carries status true and the ac_link and privacy_link
        // fields the loaders copy into AppConfig.
        return "{\"status\":true,\"ac_link\":\"https://apps.test/more\",\"privacy_link\":\"https://apps.test/privacy\",\"data\":[" + data + "]}";
    }

    /** Runs the main looper until done holds, while Volley and Glide answer from their threads. */
    protected static void waitFor(BooleanSupplier done) {
        // Runs at most 200 rounds of 10 ms fake time plus 25 ms real sleep, about 5 s of real
        // time, before the assertion reports a timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep lets background threads deliver their results, since moving the
                // fake clock alone does not run them.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The connectivity broadcast, as the system sends it to the screens' receivers. */
    protected static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers, which Robolectric delivers through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that from started cls (among what it started since) and opens it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
    }

    protected static Intent nextIntent(Activity from, Class<?> cls) {
        Intent intent;
        // Skips, and so consumes, started intents for other screens, and fails when the queue runs
        // out before cls appears.
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(cls.getSimpleName() + " not started", intent);
        } while (!new ComponentName(from, cls).equals(intent.getComponent()));
        return intent;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity1 home() {
        return Robolectric.buildActivity(MainActivity1.class).setup().get();
    }

    /** The names of a promo list's rows, bound as the list binds them. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Builds and binds a fresh holder for each row, so rows off screen are read too,
            // without scrolling.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /** The classes of the screens that from started since last asked. */
    protected static Set<String> started(Activity from) {
        Set<String> names = new HashSet<>();
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Builds the expected set, by fully qualified class name, for comparison with
     * started(Activity).
     */
    protected static Set<String> started(Class<?>... screens) {
        Set<String> names = new HashSet<>();
        for (Class<?> screen : screens) {
            names.add(screen.getName());
        }
        return names;
    }

    /** Asserts that from asked to view url next. */
    protected static void assertViewed(Activity from, String url) {
        // Takes only the next started intent, so any earlier start that was not consumed makes
        // this fail.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
