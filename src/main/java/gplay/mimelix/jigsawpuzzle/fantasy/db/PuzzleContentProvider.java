/*
 * Maps each content URI to one table by its last path segment and passes the call to the database
 * helper. Every write notifies observers of the same URI, and query cursors register for that URI,
 * so an open cursor learns of later inserts, updates and deletes. The database file is opened by
 * the first query or write, not in onCreate.
 */
package gplay.mimelix.jigsawpuzzle.fantasy.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The games in progress (CONTENT_URI, table "progress": PUZZLE, DIFFICULTY, SOLVETIME, POSITIONS)
 * and the best solve times (SCORES_URI, table "scores": PUZZLE, DIFFICULTY, SOLVETIME), one row per
 * puzzle and difficulty, kept in an SQLite database. Selections are passed to SQLite as given.
 */
public class PuzzleContentProvider extends ContentProvider {

    public static final String AUTHORITY = "gplay.mimelix.jigsawpuzzle.fantasy.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/progress");
    public static final Uri SCORES_URI = Uri.parse("content://" + AUTHORITY + "/scores");

    public SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty upgrade step: both tables are created once, when the database
        // file does not exist yet.
        helper = new SQLiteOpenHelper(getContext(), "puzzles.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE progress (PUZZLE TEXT, DIFFICULTY INTEGER, SOLVETIME INTEGER, POSITIONS TEXT)");
                db.execSQL("CREATE TABLE scores (PUZZLE TEXT, DIFFICULTY INTEGER, SOLVETIME INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The table that uri names: its last segment, "progress" or "scores".
     */
    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"progress".equals(table) && !"scores".equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is used; projection, selection and sort order go to SQLite
        // unchanged.
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 when no row is written, so the returned URI then ends
        // in /-1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Observers are notified even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
