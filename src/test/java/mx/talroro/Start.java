package mx.talroro;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mx.talroro.stub.MediaStoreProvider;
import mx.talroro.stub.StubServer;
import mx.talroro.video.Folder;
import mx.talroro.video.FolderAdapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the host: the stand-in servers and media store stand where
 * the phone's would, StartActivity is launched, and what the home screen then shows is printed.
 * Run it with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Path, title and duration in ms. 5432000 ms is 1:30:32; the lengths span clips under a minute
     * to videos over an hour.
     */
    static final String[][] VIDEOS = {
            {"/sdcard/DCIM/Camera/birthday.mp4", "birthday", "95000"},
            {"/sdcard/DCIM/Camera/beach.mp4", "beach", "42000"},
            {"/sdcard/Movies/Holiday/holiday.mp4", "holiday", "5432000"},
            {"/sdcard/WhatsApp/Media/WhatsApp Video/hello.mp4", "hello", "12000"},
            {"/sdcard/Download/lecture.mp4", "lecture", "3900000"},
    };

    /**
     * Registers the stand-in media store and fills it with the given rows: path, title, duration in ms. The user
     * has let the app read and write the storage, as at its first prompt.
     */
    static void fillMediaStore(String[][] videos) {
        // Granted up front so the app reads the store with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering again puts a fresh, empty provider in place. The refresh test sees only its
        // new row after a second call.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (String[] video : videos) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, video[0]);
            values.put(MediaStore.Video.Media.TITLE, video[1]);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, video[1] + ".mp4");
            values.put(MediaStore.Video.Media.DURATION, video[2]);
            // Rows get ids in insertion order, counting from 1, which the share test's content Uri
            // relies on.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** Lets the main looper and the background work (AsyncTask, Volley, Glide) run for about the given time. */
    static void run(long millis) throws InterruptedException {
        // Steps of 20 ms, so the time is rounded up to a multiple of 20: run(30) runs 40 ms.
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            // idleFor moves only the looper's clock. The sleep gives background threads real time
            // to finish and post back.
            Thread.sleep(20);
        }
    }

    /** Runs the app for up to 5 s until the condition holds, and fails if it never does. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 steps of 20 ms make up the 5 s.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            run(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Takes the network away: the splash fetches no config and the home screen asks for no banners. */
    static void noNetwork() {
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Fills the media store with the given rows and launches the home screen, waiting until it has loaded them. */
    static HomeActivity launchHome(String[][] rows) throws InterruptedException {
        fillMediaStore(rows);
        // Cleared so waitFor sees this launch's load, not one a past test left behind.
        HomeActivity.videos = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> HomeActivity.videos != null);
        return home;
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            AppLinks.configUrl = server.url("/config.json");
            AppLinks.bannerUrl = server.url("/banners.json");
            fillMediaStore(VIDEOS);

            ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
            // 3 s covers the splash's 2 s wait before it starts home.
            run(3000);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                    shadowOf(splash.get()).getNextStartedActivity()).setup().get();
            run(3000);

            System.out.println("Home screen: " + home.getTitle());
            RecyclerView folders = (RecyclerView) home.findViewById(R.id.rvList);
            for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
                // The folders are read from the adapter's static list by the same index.
                Folder folder = FolderAdapter.displayedFolders.get(i);
                System.out.println("  folder " + folder.getName() + ": " + folder.videos.size() + " video(s)");
            }
            System.out.println("Banner slider: " + (HomeActivity.bannerImages == null ? 0 : HomeActivity.bannerImages.size())
                    + " banner(s), " + (home.bannerSlider.isShown() ? "shown" : "hidden"));
        } finally {
            server.stop();
        }
    }
}
