/*
 * Checks StartActivity: it fetches an ad config from a local StubServer, stores the ad settings it
 * finds, and moves to HomeActivity 2 s later. setUp starts the server, points AppLinks.configUrl
 * at it, and empties the Answers content views so each test counts its own; tearDown stops the
 * server. Each test changes what is served or takes the network away, then calls
 * launchAndExpectHomeAfterTwoSeconds.
 */
package mx.talroro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.crashlytics.android.answers.Answers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import mx.talroro.stub.StubServer;
import mx.talroro.utils.AdSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AppLinks.configUrl = server.url("/config.json");
        Answers.getInstance().contentViews.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The "AdPrefs" preferences file is where the tests look for the ad ids the splash stores.
     */
    SharedPreferences adPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AdPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Launches the splash and waits until it has queued the move to the home screen; checks that the move comes
     * 2 s later and not before, and that the "Start" view is logged with it.
     */
    void launchAndExpectHomeAfterTwoSeconds() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs the main looper while its next task is already due, sleeping 10 ms so background
        // work can post back. The loop stops once the next task lies in the future, or after 500
        // rounds (about 5 s).
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                <= android.os.SystemClock.uptimeMillis(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The time left until that queued task, which is expected to be the 2000 ms move to home,
        // within 50 ms.
        Duration wait = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .minusMillis(android.os.SystemClock.uptimeMillis());
        assertEquals(2000, wait.toMillis(), 50);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Moves the clock on by exactly those 2 s, so the move to home runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, Answers.getInstance().contentViews.size());
        assertEquals("Start", Answers.getInstance().contentViews.get(0).getContentName());
    }

    @Test
    public void splashStoresAdSettingsThenOpensHome() throws Exception {
        launchAndExpectHomeAfterTwoSeconds();
        assertEquals("fb", AdSettings.getAdsType());
        assertEquals("fb-full-0001", adPrefs().getString("fb_fullads_id", null));
        assertEquals("ad-unit-0001", adPrefs().getString("ad1", null));
        assertEquals("ad-unit-0002", adPrefs().getString("ad2", null));
    }

    @Test
    public void configLackingAKeyStoresNothing() throws Exception {
        // ad1, ad2 and adstype are present without the fb id; the test expects nothing stored and
        // an ad type of "".
        server.serve("/config.json", "{\"adstype\": \"fb\", \"ad1\": \"a\", \"ad2\": \"b\"}");
        launchAndExpectHomeAfterTwoSeconds();
        assertEquals("", AdSettings.getAdsType());
        assertTrue(adPrefs().getAll().isEmpty());
    }

    @Test
    public void serverErrorStillOpensHome() throws Exception {
        // Served with a null body, which the test names a server error; home must still open and
        // no ad settings are stored.
        server.serve("/config.json", null);
        launchAndExpectHomeAfterTwoSeconds();
        assertTrue(adPrefs().getAll().isEmpty());
    }

    @Test
    public void noNetworkSkipsTheFetchAndOpensHome() throws Exception {
        Start.noNetwork();
        // The unreachable address only matters if the fetch is tried; with no network the splash
        // must not try it.
        AppLinks.configUrl = "http://127.0.0.1:1/unreachable";
        launchAndExpectHomeAfterTwoSeconds();
        assertTrue(adPrefs().getAll().isEmpty());
    }
}
