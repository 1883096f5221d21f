// Stand-in for the phone's media store (the "media" provider's video table), backed by an
// in-memory SQLite table. A run registers it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY) and fills it
// through insert on content://media/<volume>/video/media.
package mx.talroro.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "video";

    /**
     * "external" or "internal", the first path segment of the uri a row was inserted through.
     */
    private static final String VOLUME = "volume";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaStore.Video.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.Video.Media.DISPLAY_NAME + " TEXT, "
                        + MediaStore.Video.Media.DATA + " TEXT, "
                        + MediaStore.Video.Media.TITLE + " TEXT, "
                        + MediaStore.Video.Media.MINI_THUMB_MAGIC + " INTEGER, "
                        + MediaStore.Video.Media.DURATION + " INTEGER, "
                        + VOLUME + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // VideoLoader passes null + " ASC", which names no column.
        if ("null ASC".equals(sortOrder)) {
            sortOrder = null;
        }
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(VOLUME, uri.getPathSegments().get(0));
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, unlike the real media store, which updates matching
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the real media store names a video MIME type.
        return null;
    }

    /**
     * Restricts to the uri's volume, to its row for content://media/<volume>/video/media/<ID>,
     * and to the caller's selection.
     */
    private String where(Uri uri, String selection) {
        String where = VOLUME + " = ?";
        if (uri.getPathSegments().size() > 3) {
            where += " AND " + MediaStore.Video.Media._ID + " = ?";
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
        }
        return where;
    }

    /**
     * The arguments in the order where() places their marks: volume, row id, then the caller's.
     */
    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(uri.getPathSegments().get(0));
        if (uri.getPathSegments().size() > 3) {
            args.add(uri.getPathSegments().get(3));
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }
}
