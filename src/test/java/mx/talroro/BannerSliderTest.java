/*
 * Robolectric tests of the banner slider on the home and list screens, run against a local
 * StubServer that serves the banner list and images. Each test points AppLinks.bannerUrl at the
 * server, clears the banner caches that HomeActivity keeps in static fields, and fills the media
 * store before launching. The helpers reach into BannerSlider: the pager is its first child, and
 * the shown fragment is fetched back from the pager's adapter. The tests cover tapping banners,
 * hiding the slider when banners are switched off or fail, timed paging, and indicator selection.
 */
package mx.talroro;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import mx.talroro.slider.banners.BannerImage;
import mx.talroro.slider.views.BannerSlider;
import mx.talroro.slider.views.SliderIndicatorLayout;
import mx.talroro.slider.views.indicators.BaseIndicator;
import mx.talroro.stub.StubServer;
import mx.talroro.utils.CategoryPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerSliderTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first because its url is needed for the banner list address.
        server = StubServer.start();
        AppLinks.bannerUrl = server.url("/banners.json");
        // These static caches would otherwise carry banners from an earlier test into this one.
        HomeActivity.bannerImages = null;
        HomeActivity.bannerLinks = null;
        Start.fillMediaStore(Start.VIDEOS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the home screen and waits until its slider shows the served banners. */
    ActivityController<HomeActivity> launchHome() throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The slider becomes visible once the served banners have been put into it.
        Start.waitFor(() -> controller.get().bannerSlider.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** One visible banner. */
    static final String ONE = "{\"slider_visible\": \"1\", \"data\": [{\"mxplayer\": ["
            + "{\"url\": \"{base}/banner2.png\", \"visible\": \"1\", \"app_url\": \"x:2\"}]}]}";

    static ViewPager pager(BannerSlider slider) {
        // BannerSlider adds its ViewPager before the indicator layout, so child 0 is the pager.
        return (ViewPager) slider.getChildAt(0);
    }

    /** The fragment of the banner the slider shows. */
    static Fragment shown(BannerSlider slider) {
        ViewPager pager = pager(slider);
        // With a fragment state adapter, instantiateItem for the current position hands back the
        // fragment already created for it rather than a new one.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Checks the slider shows the banner image of the given url once Glide has loaded it, and taps it. */
    static void tapShown(BannerSlider slider, String url) throws InterruptedException {
        Fragment fragment = shown(slider);
        // The fragment holds its banner as the "banner" argument, which is how the url of the
        // shown slide is checked.
        assertEquals(url, ((BannerImage) fragment.getArguments().getParcelable("banner")).getUrl());
        ImageView image = (ImageView) fragment.getView();
        // Tapping before the image is set would not show that the banner really loaded.
        Start.waitFor(() -> image.getDrawable() != null);
        image.performClick();
    }

    @Test
    public void homeAndListShowTheBannersAndATapOpensItsLink() throws Exception {
        HomeActivity home = launchHome().get();
        // The default banner list has two visible banners.
        assertEquals(2, pager(home.bannerSlider).getAdapter().getCount());
        tapShown(home.bannerSlider, server.url("/banner1.png"));
        // The tap starts a view intent for the banner's link, which the shadow records.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/one", open.getDataString());
        // Jumps to the second slide without animation so the next check needs no waiting.
        pager(home.bannerSlider).setCurrentItem(1, false);
        tapShown(home.bannerSlider, server.url("/banner2.png"));
        assertEquals("https://apps.example/two", shadowOf(home).getNextStartedActivity().getDataString());

        // Sets listType to 3 before the list screen is built; its slider is then checked like the
        // home one.
        CategoryPrefs.listType = 3;
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.bannerSlider.getVisibility());
        assertEquals(2, pager(list.bannerSlider).getAdapter().getCount());
        tapShown(list.bannerSlider, server.url("/banner1.png"));
        assertEquals("https://apps.example/one", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void switchedOffOrFailingBannersHideTheSliderAndResumeRetries() throws Exception {
        // The layout starts the slider hidden, so it is shown first.
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        // A list with slider_visible "0" and no data hides the slider and leaves no banner links.
        server.serve("/banners.json", "{\"slider_visible\": \"0\", \"data\": []}");
        home.loadBannerSlides();
        Start.waitFor(() -> home.bannerSlider.getVisibility() == View.GONE);
        assertEquals(0, HomeActivity.bannerLinks.size());

        server.serve("/banners.json", ONE);
        // Pausing and resuming makes the activity load the banners again, now the single-banner
        // list.
        controller.pause().resume();
        Start.waitFor(() -> home.bannerSlider.getVisibility() == View.VISIBLE);
        assertEquals(1, pager(home.bannerSlider).getAdapter().getCount());

        // With null served for the path the load fails, and a failing load also hides the slider.
        server.serve("/banners.json", null);
        home.loadBannerSlides();
        Start.waitFor(() -> home.bannerSlider.getVisibility() == View.GONE);
    }

    @Test
    public void twoBannersAdvanceEvery15SecondsAndOneDoesNotLoop() throws Exception {
        HomeActivity home = launchHome().get();
        ViewPager pager = pager(home.bannerSlider);
        // Paging is due every 15 s: at 14 s the first slide is still shown, and at 15 s the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(14, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        // After 15 more seconds the index wraps, (1 + 1) % 2 = 0, back to the first slide.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        server.serve("/banners.json", ONE);
        home.loadBannerSlides();
        // Waits until the pager holds the single banner before checking the looper.
        Start.waitFor(() -> pager(home.bannerSlider).getAdapter().getCount() == 1);
        // Nothing is left to page the slider: no task waits on the main looper for a later time.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
    }

    static void assertSelected(SliderIndicatorLayout layout, int selected) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Each indicator's background must come from the selected circle for the chosen index
            // and the unselected circle for every other.
            assertEquals(i == selected ? R.drawable.indicator_circle_selected : R.drawable.indicator_circle_unselected,
                    shadowOf(layout.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void indicatorLayoutSelectsExactlyTheGivenIndicator() {
        // Null drawables give the circle style; size 0 and no animation keep the check to the
        // backgrounds alone.
        SliderIndicatorLayout layout = new SliderIndicatorLayout(RuntimeEnvironment.getApplication(), null, null,
                BaseIndicator.CIRCLE, 0, false);
        layout.setSlides(3);
        // setSlides makes one indicator child per slide.
        assertEquals(3, layout.getChildCount());
        layout.selectIndicator(1);
        assertSelected(layout, 1);
        // Selecting 2 must also leave indicator 1 unselected again.
        layout.selectIndicator(2);
        assertSelected(layout, 2);
    }
}
