/*
 * Shows videos as RecyclerView rows with the title, formatted duration, a Glide thumbnail and
 * share, delete and more buttons. Rows, clicks and actions read the static displayedVideos list,
 * while videoList keeps the full list. VideoFilter swaps in a filtered copy, and removeVideo takes
 * an entry out of both lists. Sharing first turns the file path into a MediaStore content uri with
 * getVideoUri, then opens an ACTION_SEND chooser. Deleting removes the file, asks the media
 * scanner to rescan the path, then drops the entry.
 */
package mx.talroro.video;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import mx.talroro.R;
import mx.talroro.imageloader.ImageLoader;
import mx.talroro.utils.AdHelper;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> implements Filterable {
    /**
     * Static and shared by every VideoAdapter; each constructor or filter result replaces it.
     */
    public static ArrayList<Video> displayedVideos;
    public static ArrayList<Video> allVideos;
    ImageLoader imageLoader;
    int position;
    private OnVideoClickListener listener;
    /**
     * Turns the millisecond duration into the "Time :" text on each row.
     */
    private TimeFormatter timeFormatter = new TimeFormatter();
    private Context context;
    private ArrayList<Video> videoList;

    /**
     * All three list references point to the same list object until a filter runs.
     */
    public VideoAdapter(Context context, ArrayList<Video> videoList) {
        this.context = context;
        this.videoList = videoList;
        this.displayedVideos = videoList;
        this.allVideos = videoList;
        imageLoader = new ImageLoader(context, 50, false);
    }

    /**
     * Looks up the external video store for a row whose DATA column matches the path, and builds a
     * content uri from the store uri plus the row id. For example id 42 gives the external video
     * uri followed by "/42". Because the match uses LIKE, any '%' or '_' in the path acts as a
     * wildcard.
     */
    public static String getVideoUri(Context context, String selectedVideoPath) {
        ContentResolver contentResolver = context.getContentResolver();

        Log.d("first log", "Loading file " + selectedVideoPath);
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");
        Log.d("second log", "videosUri = " + videosUri.toString());
        String[] projection = {MediaStore.Video.VideoColumns._ID};

        Cursor cursor = contentResolver.query(
                videosUri,
                projection,
                MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                new String[]{selectedVideoPath},
                null);

        // A file the media store has not indexed yet has no row, and gives no uri.
        long videoId = -1;
        // Uses only the first matching row.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            videoId = cursor.getLong(columnIndex);
        }



        Log.d("third log", "Video ID is " + videoId);
        // The cursor is closed before either return.
        cursor.close();

        // The -1 start value marks that no row was found.
        if (videoId != -1)
            return videosUri.toString() + "/" + videoId;
        else
            return null;
    }

    @Override
    public VideoAdapter.VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_layout, parent, false);
        VideoAdapter.VideoHolder holder = new VideoAdapter.VideoHolder(view);
        return holder;
    }

    public void removeVideo(int position) {
        // Removes by position from the displayed list; the caller must pass a position from that
        // same list. Under a search the displayed list is a copy, so the full list loses it too.
        this.videoList.remove(this.displayedVideos.remove(position));
    }

    void showPopupMenu(View v, int position) {
        PopupMenu popup = new PopupMenu(context, v);
        // Force the popup menu to show the item icons
        try {
            // Uses reflection to find PopupMenu's private mPopup field and call
            // setForceShowIcon(true) on it. If any step throws, the error is printed and the menu
            // shows without icons.
            for (Field field : popup.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Class.forName on the object's own class name gives the same class as
                    // getClass().
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Delete works like the row's delete button. Share and rename both run the same
                // share code.
                switch (item.getItemId()) {
                    case R.id.delete:
                        try {
                            String videoPath = displayedVideos.get(position).getPath();
                            File file = new File(videoPath);
                            // A file that no longer exists gets no toast, but it is still
                            // rescanned and removed from the lists.
                            if (file.exists()) {
                                if (file.delete()) {
                                    Toast.makeText(context, "file Deleted :" + videoPath, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "file not Deleted :" + videoPath, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Rescanning the path lets the media store update or drop its row for
                            // the file.
                            MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, null);
                            notifyDataSetChanged();
                            removeVideo(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.share:
                    case R.id.rename:
                        // Posts the share work to run later on this thread's looper rather than
                        // inside the menu callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                String videoPath = displayedVideos.get(position).getPath();
                                String uri = getVideoUri(context, videoPath);
                                // Null means the media store has no row for the path, so there is
                                // nothing to attach.
                                if (uri == null) {
                                    Toast.makeText(context, "file not shared :" + videoPath, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                                shareIntent.setType("video/mp4");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                                try {
                                    context.startActivity(Intent.createChooser(shareIntent, "Upload video via:"));
                                } catch (ActivityNotFoundException ex) {
                                }
                            }
                        });
                        return true;
                }
                // Items other than delete, share and rename are left unhandled by returning false.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        // Records the last position bound.
        this.position = position;
        try {

            // The whole bind is inside one try, so an exception is printed and leaves the row
            // partly filled.
            final Video video = displayedVideos.get(position);
            holder.titleView.setText(video.getTitle());
            // Duration is parsed as milliseconds; a missing or non-numeric value leaves the time
            // empty, and the rest of the row is still bound to this video.
            try {
                holder.timeView.setText("Time : " + timeFormatter.formatDuration(Long.parseLong(video.getDuration())));
            } catch (NumberFormatException e) {
                holder.timeView.setText("");
            }

            // Shows no_image while the thumbnail loads.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.no_image);

            Glide.with(context)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(video.getPath())
                    .thumbnail(Glide.with(context).load(R.drawable.no_image)).
                    into(holder.thumbnailView);

            // Glide clears any earlier request on the same target, so this file-uri load replaces
            // the path load started just above.
            Glide.with(context)
                    .load(Uri.fromFile(new File(video.getPath())))
                    .into(holder.thumbnailView);

            // The click handlers capture the position passed to this bind and use it to index
            // displayedVideos when clicked.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupMenu(v, position);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the saved player state before leaving for the share chooser.
                    AdHelper.playerState = null;
                    String videoPath = displayedVideos.get(position).getPath();
                    // Runs the MediaStore query synchronously inside the click handler.
                    String uri = getVideoUri(context, videoPath);
                    if (uri == null) {
                        Toast.makeText(context, "file not shared :" + videoPath, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                    try {
                        // If no app can take the share, the ActivityNotFoundException is ignored
                        // and nothing is shown.
                        context.startActivity(Intent.createChooser(shareIntent, "Share via:"));
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });
            // Same delete steps as the popup's delete item.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String videoPath = displayedVideos.get(position).getPath();
                        File file = new File(videoPath);
                        if (file.exists()) {
                            if (file.delete()) {
                                Toast.makeText(context, "file Deleted :" + videoPath, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "file not Deleted :" + videoPath, Toast.LENGTH_SHORT).show();
                            }
                        }
                        MediaScannerConnection.scanFile(context, new String[]{videoPath}, null, null);
                        notifyDataSetChanged();
                        removeVideo(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; null only if building it throws.
        try {
            return new VideoFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered, list.
        return displayedVideos.size();
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    public interface OnVideoClickListener {
        void onVideoClick(View view, Video video, int position);
    }

    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CoordinatorLayout cardLayout;
        private TextView titleView;
        private TextView timeView;
        private ImageView shareButton;
        private ImageView deleteButton;
        private ImageView thumbnailView;
        private ImageView moreButton;

        VideoHolder(View v) {
            super(v);
            cardLayout = (CoordinatorLayout) v.findViewById(R.id.cardView);
            titleView = (TextView) v.findViewById(R.id.tvVideoTitle);
            timeView = (TextView) v.findViewById(R.id.tvVideoTime);
            shareButton = (ImageView) v.findViewById(R.id.ivShare);
            deleteButton = (ImageView) v.findViewById(R.id.ivDelete);
            thumbnailView = (ImageView) v.findViewById(R.id.lvVideoImage);
            moreButton = (ImageView) v.findViewById(R.id.more);
            // Only the card layout forwards clicks to the listener.
            cardLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // Passes the video from the displayed list at the holder's current adapter
                // position.
                listener.onVideoClick(v, displayedVideos.get(getAdapterPosition()), getAdapterPosition());
                titleView.setTextColor(Color.parseColor("#4285F4"));
                timeView.setTextColor(Color.parseColor("#4285F4"));
                // The Handler uses the click thread's looper, so the colour reset runs on the UI
                // thread after 1000 ms.
                new Handler().postDelayed(new ResetVideoColorTask(), 1000);
            }
        }

        // Restores the default text colour after the click highlight
        class ResetVideoColorTask implements Runnable {
            @Override
            public void run() {
                titleView.setTextColor(Color.parseColor("#000000"));
                timeView.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    class VideoFilter extends Filter {
        /**
         * Kept across runs of this filter instance, so a run that throws returns the previous
         * run's results, or null if no run has finished.
         */
        FilterResults results = null;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread, so the shared displayed list is left to publishResults.
            ArrayList<Video> filtered;
            try {
                String query = constraint.toString().toLowerCase();
                // An empty query returns the full videoList object itself.
                if (query.isEmpty()) {
                    filtered = videoList;
                } else {
                    ArrayList<Video> tmpList = new ArrayList<>();
                    for (Video video : videoList) {
                        // A video matches when the query appears anywhere in its title or path,
                        // ignoring case; a video without a title is matched by its path alone.
                        if ((video.getTitle() != null && video.getTitle().toLowerCase().contains(query)) || video.getPath().toLowerCase().contains(query)) {
                            tmpList.add(video);
                        }
                    }
                    filtered = tmpList;
                }
                results = new FilterResults();
                results.values = filtered;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, replacing the shared static list and redrawing all rows.
            displayedVideos = (ArrayList<Video>) results.values;
            notifyDataSetChanged();
        }
    }
}
