/*
 * Runs the app's home screen in one of two ways: a file opened from another app goes straight to
 * the player, or the screen builds a grid of video folders from the device with a remote banner
 * slider and three category layouts. Video scanning runs in an AsyncTask, and its result goes
 * through showVideoFolders. That method drops zero-length videos, groups the rest by parent
 * directory, sorts the groups by name and binds them to a FolderAdapter that also serves the
 * search box. Banner data comes from a Volley GET whose JSON fills the static parallel lists
 * bannerImages and bannerLinks before setupBannerSlider wires the slider. Static fields and
 * CategoryPrefs.listType carry choices to other screens, and a launch counter in AdSettings
 * decides when the rating dialog appears.
 */
package mx.talroro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mx.talroro.slider.banners.Banner;
import mx.talroro.slider.banners.BannerImage;
import mx.talroro.slider.events.BannerClickListener;
import mx.talroro.slider.views.BannerSlider;
import mx.talroro.utils.AdHelper;
import mx.talroro.utils.AdSettings;
import mx.talroro.utils.CategoryPrefs;
import mx.talroro.utils.SpacingDecoration;
import mx.talroro.video.Folder;
import mx.talroro.video.FolderAdapter;
import mx.talroro.video.TimeFormatter;
import mx.talroro.video.Video;
import mx.talroro.video.VideoAdapter;
import mx.talroro.video.VideoLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own folder click listener and passes itself to every FolderAdapter it creates.
 */
public class HomeActivity extends AppCompatActivity implements FolderAdapter.OnFolderClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    Toolbar toolbar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    Context context;
    public LinearLayout shortClipsLayout;
    public LinearLayout moviesLayout;
    public LinearLayout generalLayout;
    SharedPreferences prefs;
    /**
     * Position of the last folder tapped, sent as the position extra; when a view intent is
     * handled in onCreate no folder has been tapped on this instance, so the player gets the
     * default 0.
     */
    int selectedPosition;
    public BannerSlider bannerSlider;
    private FolderAdapter folderAdapter;
    /**
     * Captured once in onCreate; currentTitle then follows every setTitle call.
     */
    private CharSequence originalTitle;
    private CharSequence currentTitle;
    /**
     * Used only in showVideoFolders, twice per video, to decide whether a video has a non-zero
     * duration.
     */
    private TimeFormatter durationFormatter = new TimeFormatter();

    Menu menu;
    MenuItem searchItem;
    MenuItem refreshItem;
    SearchView searchView;
    /**
     * Created anew each time the refresh item is chosen and dismissed by ReloadVideosTask when the
     * rescan ends.
     */
    ProgressDialog progressDialog;
    RequestQueue bannerQueue;

    /**
     * Set only when the screen is opened with a view intent; being static, it stays readable after
     * this activity finishes.
     */
    public static Uri launchUri;

    /**
     * The file handed to the player for a view intent, assigned just before PlayerActivity is
     * started.
     */
    public static File selectedFile;

    /**
     * Parallel to bannerLinks: the image at index i opens the link at index i, so both lists must
     * be filled together and in the same order.
     */
    public static ArrayList<String> bannerImages;
    public static ArrayList<String> bannerLinks;

    /**
     * Rebuilt on each non-empty load; a folder is added only together with its first kept video,
     * so none is empty when added.
     */
    public static ArrayList<Folder> videoFolders;

    /**
     * Holds only videos that passed the duration filter; playIncomingIntent searches this list.
     */
    public static ArrayList<Video> videos;
    /**
     * The first back press, marked by an empty AdSettings value, only stores the flag and shows
     * the rating dialog; every later press finishes the screen. The flag lives in AdSettings
     * rather than this instance, so later visits skip the dialog while AdSettings keeps the value.
     */
    @Override
    public void onBackPressed() {
        if (AdSettings.getFirstBack().isEmpty()) {
            AdSettings.setFirstBack("true");
            AdHelper.showRateDialog(HomeActivity.this);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Either forwards a view intent to the player and finishes, or starts the banner load; in both
     * cases it then sets up the folder list, the permission flow and the category listeners. All
     * of this sits in one try block, so a failure at any step silently skips every step after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main1);

            bannerSlider = (BannerSlider) findViewById(R.id.banner_slider1);
            Intent viewintent = getIntent();
            viewintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String action = viewintent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                // A content URI is first resolved through the media store's data column. When that
                // yields null or throws, the URI's own path is used as a file path. Other schemes
                // use the path directly, so a file URI for /storage/emulated/0/a.mp4 gives exactly
                // that path.
                launchUri = viewintent.getData();
                String path = null;
                if (launchUri.getScheme().equals("content")) {
                    try {
                        path = this.getRealPathFromUri(getApplicationContext(), launchUri);

                        if (path == null) {
                            File videoFile = new File(launchUri.getPath());

                            path = videoFile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        File videoFile = new File(launchUri.getPath());

                        path = videoFile.getAbsolutePath();
                    }


                } else {
                    File videoFile = new File(launchUri.getPath());

                    path = videoFile.getAbsolutePath();
                }
                if (path != null) {
                    // The player starts with an empty shared video list and a cleared player
                    // state, so it receives only selectedFile to play.
                    VideoAdapter.allVideos = new ArrayList<>();
                    selectedFile = new File(path);
                    AdHelper.playerState = null;
                    Intent intent = new Intent(this, PlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction("video_folder");
                    intent.putExtra("position", selectedPosition);
                    startActivity(intent);
                    // finish() does not end onCreate, so the toolbar, list and permission setup
                    // below still run on this closing instance, including a video scan.
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            } else {

                try {
                    // Banners load only without a view intent and only when online. Offline, the
                    // slider is hidden, and onResume does not retry while bannerLinks is still
                    // null.
                    if (AdHelper.isNetworkConnected(getApplicationContext())) {
                        loadBannerSlides();
                    } else {
                        bannerSlider.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            countAppLaunch();
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            shortClipsLayout = (LinearLayout) findViewById(R.id.llShortClips);
            generalLayout = (LinearLayout) findViewById(R.id.llGeneral);
            moviesLayout = (LinearLayout) findViewById(R.id.llMovies);
            prefs = getSharedPreferences("MoviePref", Context.MODE_PRIVATE);
            recyclerView = (RecyclerView) findViewById(R.id.rvList);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorAccent);
            // A single-span grid whose lookup gives every item one span yields one full-width row
            // per folder.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpacingDecoration(5));
            layoutManager.setSpanSizeLookup(new GridSpanLookup());
            context = this;
            originalTitle = getTitle();
            currentTitle = originalTitle;

            // The refresh spinner is turned off right after the task starts, not when it ends, so
            // the swipe gesture shows no progress while scanning.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    try {
                        new LoadVideosTask().execute();
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    swipeRefresh.setRefreshing(false);
                }
            });

            try {
                // Below API 23 storage access is granted at install, so scanning starts at once.
                // On newer versions only the write permission is checked; when it is missing, both
                // read and write are requested and scanning waits for onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        try {
                            new LoadVideosTask().execute();
                        } catch (Exception e) {
                            Toast toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } else {
                    try {
                        new LoadVideosTask().execute();
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Each category layout stores its number, 1, 2 or 3, in the static
            // CategoryPrefs.listType before opening ListActivity. The choice travels in that
            // shared static rather than in the intent, so it must be set before startActivity.
            shortClipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryPrefs.listType = 1;
                    Intent intent = new Intent(HomeActivity.this, ListActivity.class);
                    HomeActivity.this.startActivity(intent);
                }
            });


            moviesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryPrefs.listType = 2;
                    Intent intent = new Intent(HomeActivity.this, ListActivity.class);
                    HomeActivity.this.startActivity(intent);
                }
            });


            generalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryPrefs.listType = 3;
                    Intent intent = new Intent(HomeActivity.this, ListActivity.class);
                    HomeActivity.this.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the media store data column from the first row of the query. A null cursor or an empty
     * result raises an exception here, which is logged and rethrown wrapped. The cursor is closed
     * in every case, and the caller in onCreate treats a throw or a null result as a cue to fall
     * back to the URI path.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) throws Exception {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            Log.e(TAG, "getRealPathFromURI Exception : " + e.toString());
            e.printStackTrace();
            throw new Exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    /**
     * Keeps the menu and its refresh and search items in fields and connects the search view to
     * the folder filter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.catefory_main, menu);
        refreshItem = menu.findItem(R.id.action_refresh);
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        setupSearchView(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The dialog is cancelable, so it can be closed early; ReloadVideosTask still calls
        // dismiss when done, inside its own try.
        if (id == R.id.action_refresh) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Refreshing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            try {
                new ReloadVideosTask().execute();
            } catch (Exception e) {
                Toast toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT);
                toast.show();
            }
            return true;
        } else if (id == R.id.action_shareapp) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the store details page built from this build's package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                        getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Via:"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_rateapp) {
            try {
                // The store app's URI scheme is tried first; when no activity handles it, the same
                // details page opens over HTTPS instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                        this.getPackageName())));
            }
            return true;
        } else if (id == R.id.action_moreapp) {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.developerUrl)));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Request code shared by requestPermissions in onCreate and the switch below; results with any
     * other code are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2909;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Toast toast;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE in the
                // request order; an interrupted request gives no results and counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted");
                    try {
                        new LoadVideosTask().execute();
                    } catch (Exception e) {
                        toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Log.e("Permission", "Denied");
                    toast = Toast.makeText(getApplicationContext(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }
    }

    /**
     * Each change of the query text filters the folder list through the adapter's filter. Before
     * the first load the adapter is null, and changes are reported as unhandled. Returning false
     * on submit leaves submission to the SearchView's default handling.
     */
    private void setupSearchView(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (folderAdapter != null && folderAdapter.getFilter() != null) {
                    folderAdapter.getFilter().filter(newText);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Records the title before showing it; getSupportActionBar() is non-null here only after
     * setSupportActionBar has run in onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        currentTitle = title;
        ActionBar bar = getSupportActionBar();
        bar.setTitle(currentTitle);
    }

    /**
     * Retries the banner load only when an earlier response was processed but left bannerLinks
     * empty, for example when slider_visible was 0 or no entry had visible set to 1. A null list,
     * meaning no response was ever processed, is not retried here.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (bannerLinks != null && bannerLinks.size() == 0) {

            try {
                if (AdHelper.isNetworkConnected(getApplicationContext())) {
                    loadBannerSlides();
                } else {
                    bannerSlider.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the banner queue's dispatchers when the screen goes away; nothing is stopped if no
     * banner load was ever attempted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerQueue != null) {
            bannerQueue.stop();
        }
    }

    /**
     * Filters the scanned list, groups the kept videos into folders, binds them and then tries to
     * match an incoming file. If the input is empty, or every video is filtered out, the method
     * returns before videoFolders or the adapter change, so the previous folders stay on screen. A
     * null input throws inside the try and is only printed.
     */
    private void showVideoFolders(ArrayList<Video> videos) {
        try {
            this.videos = new ArrayList<>();


            for (int i = 0; i < videos.size(); i++) {
                Video video = videos.get(i);

                String duration = null;
                try {
                    duration = durationFormatter.formatDuration(Long.parseLong(video.getDuration()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A video is dropped when its duration does not parse as a long or when the
                // formatted text is "0:00", under a second. Only the remaining videos are grouped
                // and later matched against an incoming intent.
                if (duration == null || duration.equals("0:00")) {
                    //DO Nothing
                } else {
                    this.videos.add(video);
                }
            }

            if (this.videos == null || this.videos.size() == 0)
                return;
            // Grouping uses a probe Folder carrying only the parent path, and contains and indexOf
            // compare it through Folder.equals. For example, two videos under /storage/x share one
            // entry, while a third under /storage/y creates a second entry.
            videoFolders = new ArrayList<>();
            for (Video video : this.videos) {
                Folder folder = new Folder();
                folder.setPath(video.getParentPath());
                Log.d("durationofVideo", "" + video.getDuration());
                String duration = null;
                try {
                    duration = durationFormatter.formatDuration(Long.parseLong(video.getDuration()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (duration == null || duration.equals("0:00")) {
                    //DO Nothing
                } else {

                    if (videoFolders.contains(folder)) {
                        Folder temp = videoFolders.get(videoFolders.indexOf(folder));
                        if (temp.videos == null) {
                            temp.videos = new ArrayList<>();
                        }
                        String videoforFolder = temp.getName().toLowerCase();
                        String WhatsAppFolderName = "WhatsApp Animated Gifs";


                        if (videoforFolder.equals(WhatsAppFolderName)) {
                            //skip adding videos
                        } else {
                            temp.videos.add(video);
                            Log.d("foldernamefound", "" + videoforFolder);
                        }
                    } else {
                        // A new folder takes the name and parent path of its first video and
                        // starts with that video. A folder whose name equals the literal below is
                        // never created, so every later video from that path also finds no folder
                        // to join.
                        try {
                            Folder folder1 = new Folder();
                            folder1.setName(video.getFolderName());
                            folder1.setPath(video.getParentPath());
                            if (!folder1.getName().equals("WhatsApp Animated Gifs")) {
                                Log.d("foldernamefound", "" + folder1.getName());
                                folder1.videos = new ArrayList<>();
                                folder1.videos.add(video);
                                videoFolders.add(folder1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Sorting by name while ignoring case fixes the on-screen order and so the positions
            // passed to onFolderClick; every folder here must have a non-null name.
            Collections.sort(videoFolders, new Comparator<Folder>() {
                @Override
                public int compare(Folder o1, Folder o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });

            // The activity is registered as listener both in the constructor and through the
            // setter. Each reload replaces the adapter with one built from the full folder list,
            // whatever text the search box holds.
            folderAdapter = new FolderAdapter(this, videoFolders, this);
            recyclerView.setAdapter(folderAdapter);
            folderAdapter.setOnFolderClickListener(this);
            playIncomingIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a file path from a view intent by one of four routes, then looks it up among the
     * kept videos. It runs after every load, so each refresh repeats the lookup for the same
     * intent.
     */
    private void playIncomingIntent() {
        try {
            // Check if we came here from a file mngr app
            String playThisOne = null;

            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {


                if (getIntent().getData() != null && getIntent().getData().getScheme() != null && getIntent().getData().getScheme().equals("content")) {

                    // Media and mms hosts are resolved through the data column. When the query
                    // gives no cursor or no row, playThisOne stays null and the lookup below is
                    // skipped.
                    if (getIntent().getData().getHost().equals("media") ||
                            getIntent().getData().getHost().equals("mms")) {

                        Cursor cursor = null;
                        try {

                            String[] proj = {MediaStore.Video.Media.DATA};
                            cursor = getContentResolver().query(getIntent().getData(), proj,
                                    null, null, null);
                            if (cursor != null) {
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                if (cursor.moveToFirst()) {
                                    playThisOne = cursor.getString(column_index);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    } else if (getIntent().getData().getHost().equals("com.fsck.k9.attachmentprovider") ||
                            getIntent().getData().getHost().equals("gmail-ls")) {

                        // Mail attachment: copy it to the Download folder first
                        try {
                            // The attachment's display name becomes a file name inside the
                            // external Download folder. A canonical-path check rejects any name
                            // that resolves outside that folder, such as ../x.mp4, and the
                            // IOException is caught below with playThisOne left null.
                            Cursor cursor = getContentResolver().query(getIntent().getData(),
                                    new String[]{OpenableColumns.DISPLAY_NAME},
                                    null, null, null);
                            if (cursor != null) {

                                cursor.moveToFirst();
                                String name = (cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));

                                cursor.close();
                                File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Download/");
                                File target = new File(downloadDir, name);
                                if (!target.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                    throw new IOException("Attachment name outside download folder: " + name);
                                }
                                InputStream input = getContentResolver().openInputStream(getIntent().getData());
                                FileOutputStream output = new FileOutputStream(target);
                                try {
                                    int read;
                                    // The attachment is copied in 1024-byte chunks until read()
                                    // returns -1; both streams are closed even if a copy fails.
                                    byte[] buffer = new byte[1024];
                                    while ((read = input.read(buffer)) >= 0) {
                                        output.write(buffer, 0, read);
                                    }
                                } finally {
                                    output.close();
                                    input.close();
                                }
                                playThisOne = target.getPath();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Content URIs from any other host fall back to the URI's path component.
                        playThisOne = getIntent().getData().getPath();
                    }
                } else if (getIntent().getDataString() != null) {
                    // Non-content data is taken as its full string. Only a string with no slash is
                    // URL-decoded, so a file URI keeps its percent escapes and is compared in
                    // encoded form below.
                    playThisOne = getIntent().getDataString();

                    if (!playThisOne.contains("/")) {
                        try {
                            playThisOne = URLDecoder.decode(playThisOne, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                    }
                }
            }

            // Look through the loaded videos for a matching path
            Video file = null;
            if (playThisOne != null) {


                for (Video f : this.videos) {

                    String mString = Uri.encode(f.getPath(), "@#&=*+-_.,:!?()/~'%").replace("{", "%7b").replace("}", "%7d");


                    playThisOne = playThisOne.replace("file:///storage", "/storage").replace("file://storage", "/storage").replace("file:/storage", "/storage");
                    if (mString.equalsIgnoreCase(playThisOne)) {
                        file = f;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the current bannerImages into the slider and ties each click to bannerLinks by slide
     * position. With exactly one image the slides do not loop; otherwise looping is on and the
     * interval is set to 15000. The indicators are hidden and given size zero.
     */
    private void setupBannerSlider() {

        try {
            populateBanners();

            this.bannerSlider.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onClick(int position) {
                    try {
                        // The slide position indexes bannerLinks directly, which holds only
                        // because both lists are filled together. The link opens without history
                        // in a new document task, and if no activity handles that intent, a plain
                        // view intent for the same link is tried.
                        String link = bannerLinks.get(position);
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            if (bannerImages.size() == 1) {
                this.bannerSlider.setLoopSlides(false);
            } else {
                this.bannerSlider.setLoopSlides(true);
                this.bannerSlider.setInterval(15000);
            }

            this.bannerSlider.setMustAnimateIndicators(true);

            this.bannerSlider.setHideIndicators(true);
            this.bannerSlider.setIndicatorSize(0);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps each image URL in a BannerImage, in list order; a null or empty list leaves the
     * slider's current banners untouched.
     */
    private void populateBanners() {
        if (bannerImages == null || bannerImages.size() == 0)
            return;
        List<Banner> banners = new ArrayList<>();
        for (int i = 0; i < bannerImages.size(); i++) {
            banners.add(new BannerImage(bannerImages.get(i)));
        }

        bannerSlider.setBanners(banners);
    }

    /**
     * Scans videos off the main thread through VideoLoader and hands the list to showVideoFolders
     * on the main thread. An AsyncTask can run only once, so every caller creates a fresh
     * instance.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<Video>> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected ArrayList<Video> doInBackground(Void... params) {
            return VideoLoader.loadVideos(HomeActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Video> videos) {
            showVideoFolders(videos);
            super.onPostExecute(videos);
        }
    }

    /**
     * Fetches the banner JSON with a GET and rebuilds bannerImages and bannerLinks from it. The
     * response must contain slider_visible and a data array whose first element holds an array of
     * entries, each with url, visible and app_url. A missing key raises JSONException, which hides
     * the slider.
     */
    public void loadBannerSlides() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppLinks.bannerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            try {
                                if (!response.isEmpty()) {
                                    // Both lists are replaced before the visibility flag is read,
                                    // so a response with slider_visible set to 0 leaves them
                                    // empty, which makes onResume try again.
                                    bannerImages = new ArrayList<>();
                                    bannerLinks = new ArrayList<>();
                                    JSONObject jObject = new JSONObject(response);
                                    // Extract the banner data from the json
                                    String isVisible = jObject.getString("slider_visible");
                                    if (isVisible.equals("0")) {
                                        bannerSlider.setVisibility(View.GONE);
                                        return;
                                    }
                                    // Only the first element of data is read; any further elements
                                    // are ignored.
                                    JSONArray jArray = jObject.getJSONArray("data");
                                    if (jArray.length() != 0) {

                                        if (jArray.length() > 0) {
                                            JSONObject json_data = jArray.getJSONObject(0);
                                            JSONArray mxPlayerAds = json_data.getJSONArray("mxplayer");
                                            if (mxPlayerAds.length() != 0) {
                                                bannerSlider.setVisibility(View.VISIBLE);
                                            }
                                            // Only entries whose visible is exactly 1 are kept,
                                            // with image and link added together. For example,
                                            // three entries marked 1, 0 and 1 give two items in
                                            // each list; slide 1 then opens the third entry's
                                            // app_url, and the slider loops because it holds more
                                            // than one image.
                                            for (int i = 0; i < mxPlayerAds.length(); i++) {
                                                String imageUrl = mxPlayerAds.getJSONObject(i).getString("url");
                                                String visible = mxPlayerAds.getJSONObject(i).getString("visible");
                                                String appUrl = mxPlayerAds.getJSONObject(i).getString("app_url");
                                                if (visible.equals("1")) {
                                                    bannerImages.add(imageUrl);
                                                    bannerLinks.add(appUrl);
                                                }
                                            }
                                            setupBannerSlider();
                                        }
                                    }
                                } else {
                                    bannerSlider.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                bannerSlider.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            bannerSlider.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            // A network or server error hides the slider and leaves the lists as they were; while
            // they are still null, onResume will not retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                bannerSlider.setVisibility(View.GONE);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // requestBody is a local that stays null, so this returns null and the GET carries no
            // body.
            @Override
            public byte[] getBody() {
                String requestBody = null;
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // One queue serves every banner load of this screen and is stopped in onDestroy.
        if (bannerQueue == null) {
            bannerQueue = Volley.newRequestQueue(getApplicationContext());
        }
        bannerQueue.add(stringRequest);
    }

    /**
     * Runs the same scan as LoadVideosTask, started from the refresh menu item, and closes the
     * progress dialog once the folders are rebuilt. The dismiss is guarded so that a failure there
     * does not break the callback.
     */
    private class ReloadVideosTask extends AsyncTask<Void, Void, ArrayList<Video>> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ArrayList<Video> doInBackground(Void... params) {
            return VideoLoader.loadVideos(HomeActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Video> videos) {
            showVideoFolders(videos);
            super.onPostExecute(videos);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * listType 0 marks a folder pick, unlike the category values 1 to 3, and the folder's position
     * in the sorted list is sent as the position extra.
     */
    @Override
    public void onFolderClick(View view, Folder folder, int position) {
        selectedPosition = position;
        CategoryPrefs.listType = 0;

        Intent intent = new Intent(this, ListActivity.class);
        intent.putExtra("position", selectedPosition);
        startActivity(intent);
    }

    /**
     * Advances a launch counter kept as a string in AdSettings. An empty value stores 1, then 1
     * becomes 2 and 2 becomes 3. At 3 the counter resets to 1 and the rating dialog shows unless
     * getRateOrNot() returns true, so the dialog first appears on the fourth counted launch and
     * then every third one. A stored value that is not a number makes parseInt throw, which ends
     * onCreate's setup through its outer catch.
     */
    public void countAppLaunch() {

        String count;
        if (AdSettings.getCountRateDialog().isEmpty()) {
            count = "1";
        } else {
            String lc = AdSettings.getCountRateDialog();
            if (lc.equals("3")) {
                count = "1";
                AdSettings.setCountRateDialog(count);
                if (!AdSettings.getRateOrNot().equals("true")) {
                    AdHelper.showRateDialog(HomeActivity.this);
                }
                return;
            } else {
                int c = Integer.parseInt(lc);
                c++;
                if (c > 4) {
                    AdSettings.setCountRateDialog("0");
                }
                count = String.valueOf(c);
            }
        }


        AdSettings.setCountRateDialog(count);
    }
}
