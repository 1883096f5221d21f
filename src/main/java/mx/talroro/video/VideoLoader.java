/*
 * Reads video rows from MediaStore's external store and then its internal store into Video
 * objects. For each row, the two path helpers below derive the parent directory and the folder
 * name. Each row is built inside its own try, so one bad row is skipped and the loop goes on to
 * the next.
 */
package mx.talroro.video;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class VideoLoader {

    /**
     * Cuts off the last path element, ignoring a single trailing separator.
     * "/sdcard/DCIM/Camera/a.mp4" gives "/sdcard/DCIM/Camera", and "/sdcard/DCIM/" gives
     * "/sdcard". A path with no separator makes lastSep -1, so substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String getParentPath(String filepath) {
        String dir = filepath;
        int endIndex;

        if (dir.endsWith(File.separator)) {
            endIndex = dir.length() - 2;
        } else {
            endIndex = dir.length() - 1;
        }
        int lastSep = dir.lastIndexOf(File.separatorChar, endIndex);
        dir = dir.substring(0, lastSep);

        return dir;
    }

    /**
     * Collects external-storage videos first, then internal ones. A row that fails to build a
     * video, such as one without a path, is skipped; both cursors are closed on every path.
     */
    public static ArrayList<Video> loadVideos(Context ctx) {
        ArrayList<Video> videos = new ArrayList<>();
        Cursor c = null;
        Cursor cursor = null;
        try {

            String[] videoColumns = {
                    MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.TITLE,
                    MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
                    MediaStore.Video.Media.DURATION,
            };
            String sortOrder = null + " ASC";
            //Get external videos
            Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            c = ctx.getContentResolver()
                    .query(videosUri, videoColumns, null, null,
                            sortOrder);
            if (c != null) {
                // On an empty cursor isAfterLast is already true, so the loop body never runs.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    try {
                        Video video = new Video();
                        // External rows set the title only when it is non-null, while internal
                        // rows set it directly. Either way a missing title stays null, which
                        // VideoFilter allows for.
                        int index = c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE);
                        if (c.getString(index) != null) {
                            video.setTitle(c.getString(index));
                        }
                        // A null path makes getParentPath throw here, so that row is skipped.
                        video.setPath(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
                        video.setParentPath(getParentPath(video.getPath()));
                        video.setFolderName(getFolderName(video.getPath()));
                        video.setId(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                        video.setDuration(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                        videos.add(video);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Advancing is outside the row's try, so a failing row cannot stop the loop.
                    c.moveToNext();
                }
            }
            //Get Internal videos
            Uri videosInternalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            // The internal store is read after the external one, so its videos come after the
            // external ones in the returned list.
            cursor = ctx.getContentResolver()
                    .query(videosInternalUri, videoColumns, null, null,
                            sortOrder);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        Video video = new Video();
                        video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE)));
                        video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
                        video.setParentPath(getParentPath(video.getPath()));
                        video.setFolderName(getFolderName(video.getPath()));
                        video.setId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                        video.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                        videos.add(video);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // If a query itself throws, the videos collected so far are still returned.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * folder of videos
     */
    public static String getFolderName(String path) {
        File file = new File(path);
        return file.getParentFile().getName();
    }

}
