/*
 * Exposes the song database to the rest of the app through content URIs. A static UriMatcher turns
 * each URI into a code, and query, insert, update and delete switch on that code to pick a table.
 * They then call the shared SQLiteDatabase from DataBaseHelper, which onCreate opens first.
 * Playlist and favorites queries join the list table to the catalog, and the groups URI returns
 * catalog rows grouped by artist. applyBatch wraps a whole list of operations in one database
 * transaction.
 */
package com.evrelix.yourday.core.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

public class KaraokeProvider extends ContentProvider implements Provider {

    /**
     * These are the match codes returned by uriMatcher: 11 to 15 each pick one table, and 21 picks
     * the catalog grouped by artist.
     */
    public final static int KEY_SONG_CATALOG = 11;
    public final static int KEY_SONG_MULTIMEDIA = 12;
    public final static int KEY_SONG_PLAYLIST = 13;
    public final static int KEY_SONG_FAVORITE = 14;
    public final static int KEY_SONG_HISTORY = 15;

    public final static int KEY_SONG_CATALOG_GROUP = 21;

    /**
     * AUTHORITY comes from the Provider interface; each URI is the authority plus a table name,
     * matching the paths registered in the static block below.
     */
    public final static Uri URI_SONG_CATALOG = Uri.parse("content://" + AUTHORITY + "/" + DataBaseHelper.TABLE_SONG_CATALOG);
    public final static Uri URI_SONG_CATALOG_GROUP = Uri.parse("content://" + AUTHORITY + "/" + DataBaseHelper.TABLE_SONG_CATALOG + "/groups");

    public final static Uri URI_SONG_MULTIMEDIA = Uri.parse("content://" + AUTHORITY + "/" + DataBaseHelper.TABLE_SONG_MULTIMEDIA);
    public final static Uri URI_SONG_PLAYLIST = Uri.parse("content://" + AUTHORITY + "/" + DataBaseHelper.TABLE_SONG_PLAYLIST);
    public final static Uri URI_SONG_FAVORITE = Uri.parse("content://" + AUTHORITY + "/" + DataBaseHelper.TABLE_SONG_FAVORITE);
    public final static Uri URI_SONG_HISTORY = Uri.parse("content://" + AUTHORITY + "/" + DataBaseHelper.TABLE_SONG_HISTORY);


    private static final UriMatcher uriMatcher;

    static {
        // Only these exact paths are registered, with no "#" id pattern. A URI with an id
        // appended, such as the one insert returns, gives NO_MATCH, and query, insert, update and
        // delete throw IllegalArgumentException for it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_SONG_CATALOG, KEY_SONG_CATALOG);
        uriMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_SONG_CATALOG + "/groups", KEY_SONG_CATALOG_GROUP);

        uriMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_SONG_FAVORITE, KEY_SONG_FAVORITE);
        uriMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_SONG_HISTORY, KEY_SONG_HISTORY);
        uriMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_SONG_MULTIMEDIA, KEY_SONG_MULTIMEDIA);
        uriMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_SONG_PLAYLIST, KEY_SONG_PLAYLIST);
    }

    private DataBaseHelper helper;

    @Override
    public boolean onCreate() {
        // The database has to be open before the first query; returning true tells the system the
        // provider loaded.
        helper = DataBaseHelper.getInstance();
        helper.open(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String query = null;
        String group = null;
        switch (uriMatcher.match(uri)) {
            case KEY_SONG_CATALOG:
                query = DataBaseHelper.TABLE_SONG_CATALOG;
                break;
            case KEY_SONG_CATALOG_GROUP:
                query = DataBaseHelper.TABLE_SONG_CATALOG;
                // Grouping by artist returns one row per artist name. Columns outside the group
                // take their values from an arbitrary row of that group, as SQLite does for bare
                // columns.
                group = Columns.Song.ARTIST_NAME;
                break;
            case KEY_SONG_FAVORITE:
                // The inner join keeps only favorites whose song_id exists in the catalog, so a
                // favorite pointing at a deleted song drops out of the result.
                query = DataBaseHelper.TABLE_SONG_FAVORITE + " inner join " + DataBaseHelper.TABLE_SONG_CATALOG +
                        " on " + DataBaseHelper.TABLE_SONG_FAVORITE + "." + Columns.SongFavorite.SONG_ID + " = " +
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + BaseColumns._ID;
                // The caller's projection is replaced with every favorites column plus the catalog
                // details, leaving out the catalog _id so the cursor has one _id. Selection and
                // sort order still come from the caller and must prefix shared names such as _id
                // with the table name, or SQLite reports an ambiguous column.
                projection = new String[]{DataBaseHelper.TABLE_SONG_FAVORITE + ".*",
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.ALBUM,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.ARTIST_NAME,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.TITLE,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.HAS_BACK,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.HAS_VIDEO,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.SONG_LENGTH,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.SONG_TYPE};
                break;
            case KEY_SONG_HISTORY:
                query = DataBaseHelper.TABLE_SONG_HISTORY;
                break;
            case KEY_SONG_MULTIMEDIA:
                query = DataBaseHelper.TABLE_SONG_MULTIMEDIA;
                break;
            case KEY_SONG_PLAYLIST:
                query = DataBaseHelper.TABLE_SONG_PLAYLIST + " inner join " + DataBaseHelper.TABLE_SONG_CATALOG +
                        " on " + DataBaseHelper.TABLE_SONG_PLAYLIST + "." + Columns.SongPlayList.SONG_ID + " = " +
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + BaseColumns._ID;
                // Same column list as favorites, so both cursors can be read with the same names;
                // is_cyrillic is not included.
                projection = new String[]{DataBaseHelper.TABLE_SONG_PLAYLIST + ".*",
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.ALBUM,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.ARTIST_NAME,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.TITLE,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.HAS_BACK,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.HAS_VIDEO,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.SONG_LENGTH,
                        DataBaseHelper.TABLE_SONG_CATALOG + "." + Columns.Song.SONG_TYPE};
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        Cursor cursor = null;

        if (query != null) {
            cursor = helper.getmDB().query(query, projection, selection, selectionArgs, group, null, sortOrder);
            if (cursor != null) {
                // The cursor watches this URI, so its owner is told to reload when notifyChange is
                // called for it.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = null;

        switch (uriMatcher.match(uri)) {
            case KEY_SONG_CATALOG:
                table = DataBaseHelper.TABLE_SONG_CATALOG;
                break;
            case KEY_SONG_FAVORITE:
                table = DataBaseHelper.TABLE_SONG_FAVORITE;
                break;
            case KEY_SONG_HISTORY:
                table = DataBaseHelper.TABLE_SONG_HISTORY;
                break;
            case KEY_SONG_MULTIMEDIA:
                table = DataBaseHelper.TABLE_SONG_MULTIMEDIA;
                break;
            case KEY_SONG_PLAYLIST:
                table = DataBaseHelper.TABLE_SONG_PLAYLIST;
                break;
            // The groups URI is read-only here: insert, update and delete have no case for code 21
            // and throw.
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        // SQLiteDatabase.insert returns -1 on failure, so resultUri stays null in that case.
        long rowID = -1;
        Uri resultUri = null;
        if (table != null) {
            rowID = helper.getmDB().insert(table, null, values);
        }

        if (rowID >= 0) {
            // Appends the new row id: inserting row 7 into the catalog returns
            // .../T_song_catalog/7. Under on conflict replace, an existing _id is overwritten and
            // that row's id is returned.
            resultUri = Uri.withAppendedPath(uri, String.valueOf(rowID));
        }

        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = null;
        int count = 0;
        Log.w("TEST","uri-"+uri);
        Log.w("TEST","uri-"+uriMatcher.match(uri));

        switch (uriMatcher.match(uri)) {
            case KEY_SONG_CATALOG:
                table = DataBaseHelper.TABLE_SONG_CATALOG;
                break;
            case KEY_SONG_FAVORITE:
                table = DataBaseHelper.TABLE_SONG_FAVORITE;
                break;
            case KEY_SONG_HISTORY:
                table = DataBaseHelper.TABLE_SONG_HISTORY;
                break;
            case KEY_SONG_MULTIMEDIA:
                table = DataBaseHelper.TABLE_SONG_MULTIMEDIA;
                break;
            case KEY_SONG_PLAYLIST:
                table = DataBaseHelper.TABLE_SONG_PLAYLIST;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        if (table != null) {
            // A null selection deletes all rows of the table; the count is the number of rows
            // removed.
            count = helper.getmDB().delete(table, selection, selectionArgs);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = null;
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case KEY_SONG_CATALOG:
                table = DataBaseHelper.TABLE_SONG_CATALOG;
                break;
            case KEY_SONG_FAVORITE:
                table = DataBaseHelper.TABLE_SONG_FAVORITE;
                break;
            case KEY_SONG_HISTORY:
                table = DataBaseHelper.TABLE_SONG_HISTORY;
                break;
            case KEY_SONG_MULTIMEDIA:
                table = DataBaseHelper.TABLE_SONG_MULTIMEDIA;
                break;
            case KEY_SONG_PLAYLIST:
                table = DataBaseHelper.TABLE_SONG_PLAYLIST;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        if (table != null) {
            // Returns the number of rows changed; a null selection updates every row.
            count = helper.getmDB().update(table, values, selection, selectionArgs);
        }

        return count;
    }

    /**
     * All operations run in one transaction. Any exception is printed and the transaction rolls
     * back because success was never marked; the caller gets it as an
     * OperationApplicationException.
     */
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results = null;
        try {
            // Started before super.applyBatch, which calls this provider's insert, update and
            // delete for each operation, so all of them run on this one connection inside the
            // transaction.
            helper.getmDB().beginTransaction();
            results = super.applyBatch(operations);
            // Reached only when every operation succeeded; results hold one entry per operation,
            // in order.
            helper.getmDB().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, and it commits only if setTransactionSuccessful
            // was reached above.
            helper.getmDB().endTransaction();
        }
        return results;
    }
}
