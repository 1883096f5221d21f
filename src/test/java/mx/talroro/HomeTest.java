/*
 * Robolectric tests of the home screen: folder listing, search, refresh, category buttons, rating
 * offers, view intents, media store loading and duration formatting. Most tests fill the media
 * store through Start or addVideo, launch HomeActivity, and then poll the on-screen folder rows
 * through expectFolders until the background load has delivered them. setUp clears the static
 * fields that HomeActivity, VideoAdapter, AppLinks and CategoryPrefs share between tests, and
 * tearDown drains the serial AsyncTask executor and the main looper so no late result lands in the
 * next test.
 */
package mx.talroro;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import mx.talroro.stub.MediaStoreProvider;
import mx.talroro.utils.AdSettings;
import mx.talroro.utils.CategoryPrefs;
import mx.talroro.video.TimeFormatter;
import mx.talroro.video.VideoAdapter;
import mx.talroro.video.VideoLoader;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // No network: the home screen hides its banner slider and sends no request.
        Start.noNetwork();
        // These statics outlive an activity, so each test starts from empty values.
        HomeActivity.bannerLinks = null;
        HomeActivity.bannerImages = null;
        HomeActivity.selectedFile = null;
        VideoAdapter.allVideos = null;
        // Rating offers are on unless a test switches them off.
        AppLinks.showRate = true;
        // -1 is the value set before any category or folder has been opened.
        CategoryPrefs.listType = -1;
    }

    @After
    public void tearDown() throws Exception {
        // The loading tasks run one after another: once this marker has run they have all posted
        // their results, which are delivered here rather than into the next test.
        FutureTask<Void> marker = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Waits at most 10 s; a load that has not finished by then makes get throw and the test
        // fail.
        marker.get(10, TimeUnit.SECONDS);
        // Runs the results the tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    RecyclerView folders(HomeActivity home) {
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.rvList);
        // A RecyclerView only has child rows after it is measured and laid out, so it is given a
        // 1080 x 1920 screen each time.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The folder names on screen, in order. */
    List<String> names(HomeActivity home) {
        RecyclerView rv = folders(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Reads each row's title, so only rows laid out on that screen are counted.
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvVideoTitle)).getText().toString());
        }
        return names;
    }

    void addVideo(Uri volume, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        // Every added video gets a duration of 7000 ms, as a string.
        values.put(MediaStore.Video.Media.DURATION, "7000");
        RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
    }

    /** Waits (bounded) for the folder list to read as expected, then checks it. */
    void expectFolders(HomeActivity home, String... expected) throws Exception {
        // Tries up to 100 times, with Start.run(50) between tries, then asserts so a timeout shows
        // the last list read.
        for (int i = 0; i < 100 && !names(home).equals(Arrays.asList(expected)); i++) {
            Start.run(50);
        }
        assertEquals(Arrays.asList(expected), names(home));
    }

    @Test
    public void foldersAreListedByNameWithCountsAndIcons() throws Exception {
        Start.fillMediaStore(new String[][]{
                {"/sdcard/DCIM/Camera/a.mp4", "a", "95000"},
                {"/sdcard/DCIM/Camera/b.mp4", "b", "42000"},
                {"/sdcard/WhatsApp/Media/WhatsApp Video/c.mp4", "c", "12000"},
                {"/sdcard/WhatsApp/Media/WhatsApp Animated Gifs/g.mp4", "g", "3000"},
                {"/sdcard/Download/d.mp4", "d", "3900000"},
                {"/sdcard/Facebook/e.mp4", "e", "8000"},
                {"/sdcard/Skype/f.mp4", "f", "8000"},
                {"/sdcard/Movies/Holiday/h.mp4", "h", "5432000"},
                {"/sdcard/Empty/z.mp4", "z", "0"},
        });
        // Videos of the phone's own storage are listed too.
        addVideo(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "/system/media/clips/i.mp4");
        HomeActivity home = launch();

        // Folders sort by name ignoring case: "clips" falls between "Camera" and "Download". Both
        // storage volumes are read, which is why clips appears.
        expectFolders(home, "Camera", "clips", "Download", "Facebook", "Holiday", "Skype", "WhatsApp Video");
        RecyclerView rv = folders(home);
        // Zero marks a folder with no icon of its own, which shows a letter instead.
        int[] icons = {R.drawable.ic_camera, 0, R.drawable.ic_download, R.drawable.ic_facebook, 0,
                R.drawable.ic_skype, R.drawable.ic_whatsapp};
        // The letter is the folder name's first letter in upper case: "clips" gives "C", "Holiday"
        // gives "H".
        String[] letters = {null, "C", null, null, "H", null, null};
        for (int i = 0; i < icons.length; i++) {
            View row = rv.getChildAt(i);
            ImageView icon = (ImageView) row.findViewById(R.id.lvVideoImage);
            TextView letter = (TextView) row.findViewById(R.id.tvFText);
            if (icons[i] != 0) {
                assertEquals(View.VISIBLE, icon.getVisibility());
                assertEquals(View.GONE, letter.getVisibility());
                assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.GONE, icon.getVisibility());
                assertEquals(View.VISIBLE, letter.getVisibility());
                assertEquals(letters[i], letter.getText().toString());
            }
        }
        // Camera holds a.mp4 and b.mp4, so its count reads "2 video"; the word does not change
        // with the number.
        assertEquals("2 video", ((TextView) rv.getChildAt(0).findViewById(R.id.tvVideoTime)).getText().toString());
        assertEquals("1 video", ((TextView) rv.getChildAt(1).findViewById(R.id.tvVideoTime)).getText().toString());
    }

    @Test
    public void searchFiltersFoldersByNameOrPath() throws Exception {
        Start.fillMediaStore(Start.VIDEOS);
        HomeActivity home = launch();
        SearchView search = (SearchView) home.menu.findItem(R.id.action_search).getActionView();

        expectFolders(home, "Camera", "Download", "Holiday", "WhatsApp Video");
        // Matching ignores case: "HOLI" finds Holiday.
        search.setQuery("HOLI", false);
        expectFolders(home, "Holiday");
        // No folder name contains "dcim", so Camera is found through its path.
        search.setQuery("dcim", false);
        expectFolders(home, "Camera");
        // An empty query brings every folder back.
        search.setQuery("", false);
        expectFolders(home, "Camera", "Download", "Holiday", "WhatsApp Video");
    }

    /** The stand-in media store, keeping each cursor it hands out. */
    public static class CursorKeepingStore extends MediaStoreProvider {
        /**
         * Static so the test can read the cursors after the loader has used the provider.
         */
        static List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void loadingClosesBothMediaStoreCursors() {
        // Installs this provider under the media store authority so every media store query goes
        // through it.
        Robolectric.setupContentProvider(CursorKeepingStore.class, MediaStore.AUTHORITY);
        CursorKeepingStore.cursors.clear();
        addVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Download/d.mp4");
        addVideo(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "/system/media/clips/i.mp4");
        // One video on each volume gives two loaded videos from two queries.
        assertEquals(2, VideoLoader.loadVideos(RuntimeEnvironment.getApplication()).size());
        assertEquals(2, CursorKeepingStore.cursors.size());
        for (Cursor cursor : CursorKeepingStore.cursors) {
            // Every cursor handed out must be closed once loading ends.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void refreshReloadsTheFolders() throws Exception {
        Start.fillMediaStore(Start.VIDEOS);
        HomeActivity home = launch();
        expectFolders(home, "Camera", "Download", "Holiday", "WhatsApp Video");
        // Added after the first load, so only a reload can list it.
        addVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Anime/ep1.mp4");

        // The refresh item is handled and shows a progress dialog while the folders load again.
        assertTrue(home.onOptionsItemSelected(home.menu.findItem(R.id.action_refresh)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        expectFolders(home, "Anime", "Camera", "Download", "Holiday", "WhatsApp Video");
        // The dialog is dismissed once the reloaded list is on screen.
        assertFalse(progress.isShowing());
    }

    @Test
    public void categoriesAndFoldersOpenTheList() throws Exception {
        Start.fillMediaStore(Start.VIDEOS);
        HomeActivity home = launch();
        expectFolders(home, "Camera", "Download", "Holiday", "WhatsApp Video");
        int[] buttons = {R.id.llShortClips, R.id.llMovies, R.id.llGeneral};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // The buttons set listType to 1, 2 and 3 in that order before opening the list screen.
            assertEquals(i + 1, CategoryPrefs.listType);
            assertEquals(ListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 2 is Holiday; a folder tap sets listType to 0 and passes the row index as
        // "position".
        folders(home).getChildAt(2).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(0, CategoryPrefs.listType);
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("position", -1));
    }

    @Test
    public void firstBackOffersRatingAndTheNextCloses() throws Exception {
        HomeActivity home = launch();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first back press is recorded in AdSettings, so the next one no longer offers rating.
        assertEquals("true", AdSettings.getFirstBack());
        assertFalse(home.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // The second press finishes the activity and shows no new dialog; the latest is still the
        // dismissed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void everyThirdLaunchOffersRatingUntilRated() throws Exception {
        Dialog offered = null;
        for (int i = 1; i <= 10; i++) {
            launch();
            Dialog latest = ShadowDialog.getLatestDialog();
            // A new dialog appears only on launches 4 and 7; on the others the latest dialog is
            // the one offered before, or null before launch 4.
            if (i == 4 || i == 7) {
                assertTrue(latest != offered && latest.isShowing());
                offered = latest;
            } else {
                assertSame(offered, latest);
            }
            // Taking the offer on launch 7 records the app as rated, so launch 10 shows no new
            // dialog.
            if (i == 7) {
                ((AlertDialog) latest).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // showRateDialog's positive button stores "true" through AdSettings.setRateOrNot.
        assertEquals("true", AdSettings.getRateOrNot());
    }

    @Test
    public void rateOfferIsSkippedWhenSwitchedOff() throws Exception {
        AppLinks.showRate = false;
        // With showRate off, even a first back press offers nothing, so no dialog was ever made.
        launch().onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void viewIntentOfAFileOpensThePlayer() throws Exception {
        // An empty media store shows the file is played without being found there.
        Start.fillMediaStore(new String[0][]);
        File file = new File("/sdcard/Movies/trip.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "video/*");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, view).setup().get();
        expectPlayer(home, file.getPath());
        // The list of all videos stays empty, as the activity goes to the player instead of
        // loading folders.
        assertTrue(VideoAdapter.allVideos.isEmpty());
    }

    @Test
    public void viewIntentOfAMediaStoreRowOpensThePlayerWithItsFile() throws Exception {
        Start.fillMediaStore(Start.VIDEOS);
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://media/external/video/media/3"), "video/*");
        // Row id 3 is the third video of Start.VIDEOS, so its file path is the one played.
        expectPlayer(Robolectric.buildActivity(HomeActivity.class, view).setup().get(), Start.VIDEOS[2][0]);
        // A uri the media store has no row for is taken as the file path itself.
        view.setDataAndType(Uri.parse("content://media/external/video/media/99"), "video/*");
        expectPlayer(Robolectric.buildActivity(HomeActivity.class, view).setup().get(), "/external/video/media/99");
    }

    void expectPlayer(HomeActivity home, String path) {
        // The player is the next activity started by the home screen.
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The file to play is handed over through HomeActivity's static selectedFile field.
        assertEquals(path, HomeActivity.selectedFile.getPath());
        // The home screen closes itself once the player is started.
        assertTrue(home.isFinishing());
    }

    @Test
    public void durationsAreFormattedAndShortOnesReadAsZero() {
        TimeFormatter formatter = new TimeFormatter();
        // 65000 ms is 1 min 5 s, shown as "1:05".
        assertEquals("1:05", formatter.formatDuration(65000));
        // 3725000 ms is 1 h 2 min 5 s; with hours present the minutes take two digits.
        assertEquals("1:02:05", formatter.formatDuration(3725000));
        // 999 ms is under one second, so it reads as "0:00".
        assertEquals("0:00", formatter.formatDuration(999));
    }
}
