/*
 * Checks ListActivity as it opens from the home screen's tiles and folders: which videos each list
 * shows, their times, the empty text, search, reloading, sharing, deleting, and the interstitial
 * it preloads. Each test fills the media store and launches home through Start.launchHome, taps a
 * view, and builds ListActivity from the started intent. The list is then laid out at 1080x1920 so
 * its rows exist as children to read. Times come from the stored milliseconds: 95000 shows as
 * 1:35, and 5432000 (5432 s) shows as 1:30:32.
 */
package mx.talroro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adnetwork.InterstitialAd;
import mx.talroro.utils.AdHelper;
import mx.talroro.utils.AdSettings;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * Titles differ from file names so that search can tell a title match from a path match. Round
     * lengths (10:00, 1:30:00) are listed; a zero length is left out.
     */
    static final String[][] VIDEOS = {
            {"/sdcard/DCIM/Camera/VID_01.mp4", "birthday", "95000"},
            {"/sdcard/DCIM/Camera/VID_02.mp4", "beach", "42000"},
            {"/sdcard/Movies/Holiday/holiday.mp4", "holiday", "5432000"},
            {"/sdcard/WhatsApp/Media/WhatsApp Animated Gifs/wave.mp4", "wave", "5000"},
            {"/sdcard/Download/lecture.mp4", "lecture", "3900000"},
            {"/sdcard/DCIM/Camera/VID_03.mp4", "sunset", "600000"},
            {"/sdcard/Download/concert.mp4", "concert", "5400000"},
            {"/sdcard/DCIM/Camera/VID_04.mp4", "blank", "0"},
    };

    /**
     * Gives the delete test real files on disk that it can remove.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // HomeActivity keeps the videos, the banners and the chosen file in statics, which would
        // otherwise carry over between tests.
        HomeActivity.videos = null;
        HomeActivity.bannerImages = null;
        HomeActivity.bannerLinks = null;
        HomeActivity.selectedFile = null;
        // Cleared so each test sees only the interstitial requests its own lists make.
        InterstitialAd.requestedPlacementIds.clear();
        // No network: the home screen asks for no banners.
        Start.noNetwork();
    }

    /** Taps the view on the home screen and launches the list it starts. */
    ListActivity open(HomeActivity home, View tapped) {
        tapped.performClick();
        // The list is built from the intent home actually started, so the extras under test are
        // the ones the tap sent.
        return Robolectric.buildActivity(ListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    ListActivity open(String[][] rows, int buttonId) throws Exception {
        HomeActivity home = Start.launchHome(rows);
        return open(home, home.findViewById(buttonId));
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Runs posted adapter updates before layout. A RecyclerView only creates its child rows
        // when it is measured and laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View row(ListActivity list, int position) {
        return laidOut((RecyclerView) list.findViewById(R.id.rvList)).getChildAt(position);
    }

    /** The rows on screen as "title, time". */
    static List<String> rows(ListActivity list) {
        RecyclerView view = laidOut((RecyclerView) list.findViewById(R.id.rvList));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvVideoTitle)).getText() + ", "
                    + ((TextView) row.findViewById(R.id.tvVideoTime)).getText());
        }
        // Checks that every item was laid out as a row, so a list too long for 1920 px fails here
        // rather than hiding rows.
        assertEquals(view.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    static String title(ListActivity list) {
        return list.getSupportActionBar().getTitle().toString();
    }

    /** The "nothing found" text, checking that it stands in place of the list. */
    static String emptyText(ListActivity list) {
        // The refresh layout holding the list must be GONE while the error text is VISIBLE.
        assertEquals(View.GONE, list.findViewById(R.id.swipeToRefresh).getVisibility());
        TextView text = (TextView) list.findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, text.getVisibility());
        return text.getText().toString();
    }

    /** An item of the toolbar's menu. */
    static MenuItem item(ListActivity list, int id) {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Types the query in the toolbar's search box and waits (up to 1 s) for the list to change. */
    static void search(ListActivity list, String query, boolean submit) throws Exception {
        // A one-element array so the anonymous observer can set the flag.
        final boolean[] changed = {false};
        ((RecyclerView) list.findViewById(R.id.rvList)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        ((SearchView) item(list, R.id.action_search).getActionView()).setQuery(query, submit);
        // Up to 50 rounds of 20 ms. A query that changes nothing, such as one typed without
        // submitting, waits the full second.
        for (int i = 0; i < 50 && !changed[0]; i++) {
            Start.run(20);
        }
    }

    @Test
    public void shortClipsListsVideosUnderAnHourWithoutWhatsAppGifs() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llShortClips);
        assertEquals("Short Clips", title(list));
        // Under an hour: 95000 ms is 1:35 and 600000 ms is 10:00. wave is also short but lies
        // under WhatsApp Animated Gifs, and blank has length 0, so neither shows.
        assertEquals(asList("birthday, Time : 1:35", "beach, Time : 0:42", "sunset, Time : 10:00"), rows(list));
    }

    @Test
    public void moviesListsVideosOverAnHour() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llMovies);
        assertEquals("Movies", title(list));
        // Over an hour: 3900000 ms is 1:05:00 and 5400000 ms is 1:30:00.
        assertEquals(asList("holiday, Time : 1:30:32", "lecture, Time : 1:05:00", "concert, Time : 1:30:00"), rows(list));
    }

    @Test
    public void allVideosListsEveryVideoButWhatsAppGifs() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llGeneral);
        assertEquals("All Video", title(list));
        // Every video except wave and blank, in the order the store rows were inserted.
        assertEquals(asList("birthday, Time : 1:35", "beach, Time : 0:42", "holiday, Time : 1:30:32",
                "lecture, Time : 1:05:00", "sunset, Time : 10:00", "concert, Time : 1:30:00"), rows(list));
    }

    @Test
    public void folderTapListsThatFolder() throws Exception {
        HomeActivity home = Start.launchHome(VIDEOS);
        // Folders by name: Camera, Download, Holiday.
        View holiday = laidOut((RecyclerView) home.findViewById(R.id.rvList)).getChildAt(2);
        ListActivity list = open(home, holiday.findViewById(R.id.cardView));
        assertEquals("Holiday", title(list));
        assertEquals(asList("holiday, Time : 1:30:32"), rows(list));
    }

    @Test
    public void emptyListsSayNothingFound() throws Exception {
        HomeActivity home = Start.launchHome(new String[0][]);
        // Each tile has its own empty text, checked one after another on one home screen over an
        // empty store.
        assertEquals("No Short Clips Found!..", emptyText(open(home, home.shortClipsLayout)));
        assertEquals("No Movies Found!..", emptyText(open(home, home.moviesLayout)));
        assertEquals("No Videos Found!..", emptyText(open(home, home.generalLayout)));
    }

    @Test
    public void searchFiltersByTitleOrPathOnSubmitOnly() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llGeneral);
        search(list, "camera", false);
        // Typing without submitting must leave all 6 rows.
        assertEquals(6, rows(list).size());
        search(list, "camera", true);
        // camera appears in no title, only in the /DCIM/Camera paths, so these three rows match by
        // path.
        assertEquals(asList("birthday, Time : 1:35", "beach, Time : 0:42", "sunset, Time : 10:00"), rows(list));
        search(list, "BIRTH", true);
        // The upper-case BIRTH still matches the title birthday, so matching ignores case.
        assertEquals(asList("birthday, Time : 1:35"), rows(list));
    }

    @Test
    public void swipeReloadsTheList() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llGeneral);
        search(list, "camera", true);
        assertEquals(3, rows(list).size());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipeToRefresh);
        // What the layout calls once a pull down is let go; under Robolectric the spinner's
        // animation that leads there never ends, as nothing draws the screen.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private, so its access check is turned off before reading it.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The reload brings back all 6 rows despite the active search, and the spinner must be
        // stopped.
        assertEquals(6, rows(list).size());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshItemReloadsFromTheMediaStore() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llGeneral);
        // The phone's media store now holds one other video.
        Start.fillMediaStore(new String[][]{{"/sdcard/Download/talk.mp4", "talk", "61000"}});
        list.onOptionsItemSelected(item(list, R.id.action_refresh));
        // Waits up to 2 s for the progress dialog the refresh shows to close.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Start.run(20);
        }
        // Only talk is expected, so the list is rebuilt from what the store returns rather than
        // added to; 61000 ms shows as 1:01.
        assertEquals(asList("talk, Time : 1:01"), rows(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareOffersTheVideosMediaStoreUri() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llGeneral);
        // Row 3 of the all-videos list is lecture, after birthday, beach and holiday.
        row(list, 3).findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // lecture is the store's 5th row.
        assertEquals(Uri.parse("content://media/external/video/media/5"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A video the store has not indexed (yet) is not shared, and the user is told.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        row(list, 3).findViewById(R.id.ivShare).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        // With no store row for the path there is no content Uri to send, so no chooser starts and
        // a toast names the path.
        assertEquals("file not shared :/sdcard/Download/lecture.mp4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        File clip = new File(tmp.newFolder("Clips"), "clip.mp4");
        clip.createNewFile();
        ListActivity list = open(new String[][]{{clip.getPath(), "clip", "95000"},
                {clip.getParent() + "/gone.mp4", "gone", "42000"}}, R.id.llGeneral);
        row(list, 0).findViewById(R.id.ivDelete).performClick();
        assertFalse(clip.exists());
        assertEquals(asList("gone, Time : 0:42"), rows(list));
        // A file already gone still loses its row.
        row(list, 0).findViewById(R.id.ivDelete).performClick();
        assertEquals(Collections.emptyList(), rows(list));
    }

    @Test
    public void videoDeletedFromSearchResultsStaysOutOfTheList() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llGeneral);
        search(list, "camera", true);
        // Row 0 of the camera results is birthday.
        row(list, 0).findViewById(R.id.ivDelete).performClick();
        search(list, "mp4", true);
        // mp4 matches every path, so birthday's absence shows the delete removed it from the full
        // list and not only from the search results.
        assertEquals(asList("beach, Time : 0:42", "holiday, Time : 1:30:32", "lecture, Time : 1:05:00",
                "sunset, Time : 10:00", "concert, Time : 1:30:00"), rows(list));
    }

    @Test
    public void searchMatchesAVideoWithoutTitleByItsPath() throws Exception {
        // A null title, so the row shows an empty title and search can match only the path.
        ListActivity list = open(new String[][]{VIDEOS[0], {"/sdcard/DCIM/Camera/untitled.mp4", null, "30000"}}, R.id.llGeneral);
        search(list, "untitled", true);
        assertEquals(asList(", Time : 0:30"), rows(list));
    }

    @Test
    public void searchResultTapOpensThePlayerOnThatVideo() throws Exception {
        ListActivity list = open(VIDEOS, R.id.llMovies);
        search(list, "concert", true);
        // In the filtered list concert is row 0, but it is row 2 in the full movies list. The
        // player showing concert means the tap uses the filtered row.
        row(list, 0).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("concert", player.titleText.getText().toString());
    }

    @Test
    public void listPreloadsTheFbInterstitialTheSplashStored() throws Exception {
        AdSettings.setAdsType("fb");
        AdHelper.savePref("fb_fullads_id", "fb-full-0001", context);
        open(VIDEOS, R.id.llGeneral);
        // With the fb type and the fb id that the splash stores, exactly one preload is requested
        // with that id.
        assertEquals(asList("fb-full-0001"), InterstitialAd.requestedPlacementIds);
    }

    @Test
    public void otherAdsTypeNamesItsKeyAndNoStoredIdLoadsNothing() throws Exception {
        // Only ad2 has a stored id. The ad2 list requests it, while ad1 and fb have no stored id,
        // so the total is a single request.
        AdHelper.savePref("ad2", "ad-unit-0002", context);
        HomeActivity home = Start.launchHome(VIDEOS);
        AdSettings.setAdsType("ad2");
        open(home, home.generalLayout);
        AdSettings.setAdsType("ad1");
        open(home, home.generalLayout);
        AdSettings.setAdsType("fb");
        open(home, home.generalLayout);
        assertEquals(asList("ad-unit-0002"), InterstitialAd.requestedPlacementIds);
    }
}
