/*
 * Shows a list of videos taken from the shared HomeActivity.videos list, narrowed by
 * CategoryPrefs.listType to short clips, long videos, all videos, or the videos of one folder
 * picked by the "position" extra. loadVideos builds a new filtered list in the static
 * filteredVideos and displayedVideos, gives it to a new VideoAdapter, and switches between the
 * empty-text view and the swipe-refresh list. onCreate, swipe-to-refresh and RefreshTask all go
 * through loadVideos. A tapped row opens PlayerActivity with the video's index in
 * VideoAdapter.allVideos. When HomeActivity holds banner images, a slider above the list shows
 * them and opens the matching HomeActivity.bannerLinks entry on tap.
 */
package mx.talroro;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mx.talroro.slider.banners.Banner;
import mx.talroro.slider.banners.BannerImage;
import mx.talroro.slider.events.BannerClickListener;
import mx.talroro.slider.views.BannerSlider;
import mx.talroro.utils.AdHelper;
import mx.talroro.utils.BaseActivity;
import mx.talroro.utils.CategoryPrefs;
import mx.talroro.video.FolderAdapter;
import mx.talroro.video.TimeFormatter;
import mx.talroro.video.Video;
import mx.talroro.video.VideoAdapter;
import mx.talroro.video.VideoLoader;

public class ListActivity extends BaseActivity implements VideoAdapter.OnVideoClickListener {

    private static final String TAG = "ListActivity";

    /**
     * Shared by loadVideos, the refresh menu action and RefreshTask; each new dialog replaces the
     * one held here, and onDestroy cancels whatever is held if it is still showing.
     */
    ProgressDialog progressDialog;

    Toolbar toolbar;
    public TextView emptyText;
    public BannerSlider bannerSlider;

    Menu menu;    SearchView searchView;
    RecyclerView recyclerView;
    /**
     * Index into FolderAdapter.displayedFolders, read from the "position" extra; only the folder
     * branch of loadVideos uses it.
     */
    int folderPosition;
    /**
     * Last value sent to PlayerActivity; indexOf yields -1 when the tapped video is not in
     * VideoAdapter.allVideos, and that -1 is sent as it is.
     */
    int selectedPosition;
    private VideoAdapter videoAdapter;
    private TimeFormatter timeFormatter = new TimeFormatter();
    /**
     * Static, so the last built list outlives this activity; in each filtering loop
     * displayedVideos first points at the source list and is then switched to the new
     * filteredVideos, so the source list itself is never changed.
     */
    public static ArrayList<Video> filteredVideos, displayedVideos;
    MenuItem refreshMenuItem, searchMenuItem;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Filtering happens only on submit; returning false for text changes leaves the SearchView to
     * its default handling of each keystroke.
     */
    private void setupSearchView(SearchView searchView) {
        try {

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    // The filter comes from the adapter built by the latest loadVideos, so a
                    // search narrows only the list now shown; returning true marks the query as
                    // handled.
                    if (videoAdapter.getFilter() != null) {
                        videoAdapter.getFilter().filter(query);
                        return true;
                    } else {
                        return false;
                    }


                }
            });


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the slider, then wires clicks, hides the indicators and sets looping; onCreate calls
     * it only when HomeActivity.bannerImages is non-null and non-empty.
     */
    private void setupBanner() {
        try {

            loadBanners();

            bannerSlider.setOnBannerClickListener(new BannerClickListener() { // click listener
                @Override
                public void onClick(int position) {
                    try {

                        // The slide position is used directly as an index into
                        // HomeActivity.bannerLinks, so that list must line up, entry for entry,
                        // with HomeActivity.bannerImages, from which the slides were built in the
                        // same order.
                        String clickedBannerLink = HomeActivity.bannerLinks.get(position);
                        Uri uri = Uri.parse(clickedBannerLink);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY drops the opened activity from history once the user leaves
                        // it, and MULTIPLE_TASK with NEW_DOCUMENT lets it open as a separate
                        // document task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            // fall back to a plain view intent without the flags
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(clickedBannerLink)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            // Both indicator states use the same drawable, and the indicators are later hidden at
            // size 0, so no position dots appear.
            bannerSlider.setIndicatorDrawables(getResources().getDrawable(R.drawable.trasnprent),
                    getResources().getDrawable(R.drawable.trasnprent));

            // A single banner is shown with no looping and no interval set; two or more get both.
            if (HomeActivity.bannerImages.size() == 1) {

                bannerSlider.setLoopSlides(false); // if there is only one banner
            } else {
                bannerSlider.setLoopSlides(true); // if there is more than one banner
                bannerSlider.setInterval(15000);     // slide every 15 seconds
            }

            bannerSlider.setMustAnimateIndicators(true);
            bannerSlider.setHideIndicators(true);
            bannerSlider.setIndicatorSize(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps each entry of HomeActivity.bannerImages in a BannerImage in list order; on a null or
     * empty list the slider is left untouched.
     */
    private void loadBanners() {

        if (HomeActivity.bannerImages == null || HomeActivity.bannerImages.size() == 0) {
        } else {
            List<Banner> banners = new ArrayList<>();
            for (int i = 0; i < HomeActivity.bannerImages.size(); i++) {
                banners.add(new BannerImage(HomeActivity.bannerImages.get(i)));
            }
            bannerSlider.setBanners(banners);
        }
    }

    @Override
    public void onVideoClick(View view, Video video, int position) {
        // Playback reads VideoAdapter.allVideos, so the tapped video's index there is sent, not
        // its row in a filtered list.
        selectedPosition = VideoAdapter.allVideos.indexOf(video);
        // Clears the saved player state, so the player starts this video afresh.
        AdHelper.playerState = null;
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("video_folder");
        intent.putExtra("position", selectedPosition);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Rebuilds the list for the current CategoryPrefs.listType: 1 keeps durations below 3600000, 2
     * keeps those above 3600000, 3 keeps all, and any other value shows the folder at the
     * "position" extra. Every branch drops videos in the "WhatsApp Animated Gifs" folder and those
     * whose duration cannot be parsed and formatted or formats to "0:00". A duration of exactly
     * 3600000 passes neither the type 1 nor the type 2 test.
     */
    public void loadVideos() {
        try {

            // A fresh list on each call, so repeated loads from swipe, menu or RefreshTask do not
            // add the same videos twice.
            filteredVideos = new ArrayList<>();

            if (CategoryPrefs.listType == 1) { // for short video func.
                if (HomeActivity.videos != null) {
                    // The dialog is shown and then dismissed within this same synchronous call on
                    // the main thread.
                    progressDialog = new ProgressDialog(this);

                    progressDialog.setMessage("Short clips are loading...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    // Points at the shared list itself; the loop below only reads from it.
                    displayedVideos = HomeActivity.videos;

                    for (int t = 0; t < displayedVideos.size(); t++) {
                        String checkNullTime = null;

                        try {
                            // The formatted text is used only as a check: a duration that fails to
                            // parse or format leaves checkNullTime null, and the video is skipped.
                            checkNullTime = timeFormatter.formatDuration(Long.parseLong(displayedVideos.get(t).getDuration()));


                        } catch (Exception E) {
                            E.printStackTrace();
                        }

                        String temp = displayedVideos.get(t).getFolderName().toLowerCase();

                        // A video is kept only when its duration parsed and formatted, its folder
                        // is not the WhatsApp GIF folder, and the formatted text is not "0:00",
                        // that is, the video lasts a second or more.
                        if (!temp.equalsIgnoreCase("WhatsApp Animated Gifs") && checkNullTime != null && !checkNullTime.equals("0:00")) {


                            // The same duration string is parsed again as an int for the bound:
                            // "90000" gives 90000 < 3600000 and is kept, while "4500000" fails the
                            // test and only a type 2 load shows it.
                            int timeofvideo = Integer.parseInt(displayedVideos.get(t).getDuration());
                            Log.d("durationoftime", timeofvideo + " --- " + t);
                            Log.d("durationofVideo", displayedVideos.get(t).getDuration() + " \n" + displayedVideos.get(t).getTitle());
                            if (timeofvideo < 3600000) { // for the return short videos
                                Log.d("foldernamefound", "" + temp);
                                filteredVideos.add(displayedVideos.get(t));
                            }

                        }

                    }


                    progressDialog.dismiss();


                    // From here displayedVideos is the filtered list the adapter will show.
                    displayedVideos = filteredVideos;

                    // An empty result hides the swipe list and shows the message instead; a
                    // non-empty one does the reverse.
                    if (displayedVideos.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        emptyText.setText("No Short Clips Found!..");
                    } else {
                        emptyText.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }

                    // A new adapter on each load, so the click listener is set again each time;
                    // the search filter also reads from this adapter.
                    videoAdapter = new VideoAdapter(this, displayedVideos);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setAdapter(videoAdapter);
                    videoAdapter.setOnVideoClickListener(this);
                    getSupportActionBar().setTitle("Short Clips");
                } else {
                    // With HomeActivity.videos null, the list is shown with no new adapter and no
                    // message, so it keeps whatever adapter it already had.
                    emptyText.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }

            } else if (CategoryPrefs.listType == 2) { // for long video funciton

                if (HomeActivity.videos != null) {
                    progressDialog = new ProgressDialog(this);

                    progressDialog.setMessage("Movies are loading...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    displayedVideos = HomeActivity.videos;


                    for (int t = 0; t < displayedVideos.size(); t++) {
                        String checkNullTime = null;
                        try {
                            checkNullTime = timeFormatter.formatDuration(Long.parseLong(displayedVideos.get(t).getDuration()));


                        } catch (Exception E) {
                            E.printStackTrace();
                        }

                        String temp = displayedVideos.get(t).getFolderName().toLowerCase();

                        // Same checks as type 1, but the duration must exceed 3600000: "4500000"
                        // parses to 4500000 > 3600000 and is kept.
                        if (!temp.equalsIgnoreCase("WhatsApp Animated Gifs") && checkNullTime != null && !checkNullTime.equals("0:00") && (Integer.parseInt(displayedVideos.get(t).getDuration())) > 3600000) {
                            filteredVideos.add(displayedVideos.get(t));
                        }
                    }


                    progressDialog.dismiss();


                    displayedVideos = filteredVideos;
                    if (displayedVideos.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        emptyText.setText("No Movies Found!..");
                    } else {
                        emptyText.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }

                    videoAdapter = new VideoAdapter(this, displayedVideos);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setAdapter(videoAdapter);
                    videoAdapter.setOnVideoClickListener(this);
                    getSupportActionBar().setTitle("Movies");
                } else {
                    emptyText.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }

            } else if (CategoryPrefs.listType == 3) { // all videos

                // Unlike types 1 and 2, no progress dialog is shown here.
                if (HomeActivity.videos != null) {
                    displayedVideos = HomeActivity.videos;


                    for (int t = 0; t < displayedVideos.size(); t++) {
                        String checkNullTime = null;
                        try {
                            checkNullTime = timeFormatter.formatDuration(Long.parseLong(displayedVideos.get(t).getDuration()));


                        } catch (Exception E) {
                            E.printStackTrace();
                        }

                        String temp = displayedVideos.get(t).getFolderName().toLowerCase();


                        // Only the folder, parse and "0:00" checks apply; there is no duration
                        // bound.
                        if (!temp.equalsIgnoreCase("WhatsApp Animated Gifs") && checkNullTime != null && !checkNullTime.equals("0:00")) {
                            Log.d("durationofVideo", displayedVideos.get(t).getDuration() + " \n" + displayedVideos.get(t).getTitle());

                            filteredVideos.add(displayedVideos.get(t));

                        }


                    }
                    displayedVideos = filteredVideos;


                    if (displayedVideos.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        emptyText.setText("No Videos Found!..");
                    } else {
                        emptyText.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }

                    videoAdapter = new VideoAdapter(this, displayedVideos);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setAdapter(videoAdapter);
                    videoAdapter.setOnVideoClickListener(this);
                    getSupportActionBar().setTitle("All Video");
                } else {
                    emptyText.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }

            } else { // videos of the folder chosen by position
                // Any other listType value means a single folder opened from a folder list.
                emptyText.setVisibility(View.GONE);
                if (HomeActivity.videos != null) {

                    // -1 when the extra is absent, which skips the folder lookup below.
                    folderPosition = getIntent().getIntExtra("position", -1);

                    // When this check fails no adapter is set, and the empty check below reads
                    // whatever list displayedVideos already held.
                    if (folderPosition >= 0 && FolderAdapter.displayedFolders != null) {
                        displayedVideos = FolderAdapter.displayedFolders.get(folderPosition).videos;


                        for (int t = 0; t < displayedVideos.size(); t++) {
                            String checkNullTime = null;
                            try {
                                checkNullTime = timeFormatter.formatDuration(Long.parseLong(displayedVideos.get(t).getDuration()));

                            } catch (Exception E) {
                                E.printStackTrace();
                            }
                            String temp = displayedVideos.get(t).getFolderName().toLowerCase();


                            if (!temp.equalsIgnoreCase("WhatsApp Animated Gifs") && checkNullTime != null && !checkNullTime.equals("0:00")) {
                                Log.d("durationofVideo", displayedVideos.get(t).getDuration() + " \n" + displayedVideos.get(t).getTitle());
                                filteredVideos.add(displayedVideos.get(t));

                            }


                        }
                        displayedVideos = filteredVideos;


                        videoAdapter = new VideoAdapter(this, displayedVideos);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setAdapter(videoAdapter);
                        videoAdapter.setOnVideoClickListener(this);

                        // The folder's own name becomes the toolbar title.
                        getSupportActionBar().setTitle(FolderAdapter.displayedFolders.get(folderPosition).getName());
                    }


                    if (displayedVideos.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        emptyText.setText("No Videos Found!..");
                    } else {
                        emptyText.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }


                } else {
                    emptyText.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_list;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity and sends it, so the
        // caller gets RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();


    }

    /**
     * Binds the views, loads the list at once, then wires swipe refresh, preloads an ad and sets
     * up the banners; an exception at any step is caught and printed, and the steps after it do
     * not run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        try {


            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                getSupportActionBar().setTitle("");

            }


            emptyText = (TextView) findViewById(R.id.tvError);
            recyclerView = (RecyclerView) findViewById(R.id.rvList);

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorAccent);
            // The "benner" value, defaulting to "benner", is read only to be logged.
            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

            String bannerFromPreference = sharedPreferences.getString("benner", "benner");

            Log.i("number", bannerFromPreference);

            // Runs before the swipe listener and the slider are set, since it needs only
            // emptyText, recyclerView and swipeRefresh, all bound above.
            loadVideos();

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override

                public void onRefresh() {

                    loadVideos();

                    // loadVideos runs synchronously on the main thread, so the spinner can be
                    // stopped as soon as it returns.
                    swipeRefresh.setRefreshing(false);
                }

            });

            AdHelper.preloadAd(getApplicationContext());

            bannerSlider = (BannerSlider) findViewById(R.id.banner_slider1);

            try {

                // When bannerImages is null, the slider keeps the visibility set in the layout.
                if (HomeActivity.bannerImages != null) {
                    if (!(HomeActivity.bannerImages.size() == 0)) {
                        bannerSlider.setVisibility(View.VISIBLE);

                        setupBanner();

                    } else {
                        bannerSlider.setVisibility(View.GONE);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the menu, hides the grpFilter group and attaches the search handling; returning true
     * makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.catefory_main, menu);
        refreshMenuItem = menu.findItem(R.id.action_refresh);
        searchMenuItem = menu.findItem(R.id.action_search);

        // MenuItemCompat reads the action view of the support-library search item.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        menu.setGroupVisible(R.id.grpFilter, false);

        try {
            setupSearchView(searchView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a dialog that is still showing keeps it from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The "Refreshing..." dialog is shown first, then RefreshTask reloads the videos on a
        // background thread.
        if (id == R.id.action_refresh) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Refreshing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            try {


                // The task reloads the videos from the media store and shows them again.
                new RefreshTask().execute();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }


            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground reloads the videos through VideoLoader on a worker thread, and onPostExecute,
     * back on the main thread, stores them and rebuilds the list; fetchVideos and onVideosLoaded
     * are plain methods that these two callbacks delegate to.
     */
    private class RefreshTask extends AsyncTask<Void, Void, ArrayList<Video>> {
        protected void onVideosLoaded(ArrayList<Video> videos) {
            super.onPostExecute(videos);
            // The shared list is replaced before loadVideos so the rebuild reads the new data, and
            // HomeActivity sees the same list.
            HomeActivity.videos = videos;
            loadVideos();
            progressDialog.dismiss();

        }

        protected ArrayList<Video> fetchVideos(Void... params) {

            // Runs on the worker thread with ListActivity.this as the context, so it must not
            // touch views.
            return VideoLoader.loadVideos(ListActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Video> doInBackground(Void... params) {
            return fetchVideos(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Video> vid) {
            onVideosLoaded(vid);
        }


    }


}
