/*
 * Owns the SQLite database "songs.db" that KaraokeProvider reads and writes. getInstance hands out
 * one shared object, and open() creates the SQLiteOpenHelper and the writable database the first
 * time it runs. getmDB() then exposes that database to callers. The nested helper creates the five
 * song tables when the file does not yet exist.
 */
package com.evrelix.yourday.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DataBaseHelper {

    public static final String TABLE_SONG_CATALOG = "T_song_catalog";
    public static final String TABLE_SONG_MULTIMEDIA = "T_song_multimedia";
    public static final String TABLE_SONG_PLAYLIST = "T_song_playlist";
    public static final String TABLE_SONG_FAVORITE = "T_song_favorite";
    public static final String TABLE_SONG_HISTORY = "T_song_history";

    private static final String LOG = "DB";
    private static final String DB_NAME = "songs.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade instead of onCreate for an
     * existing database file.
     */
    private static final int DB_VERSION = 1;

    /**
     * The instance, helper and database are static, so every caller of getInstance shares the same
     * open connection for the life of the process.
     */
    private static DataBaseHelper db;
    private static DBHelper mDBHelper;
    private static SQLiteDatabase mDB;

    private DataBaseHelper() {
    }

    public static DataBaseHelper getInstance() {
        if (db == null) db = new DataBaseHelper();
        return db;
    }

    /**
     * Returns null until open() has run; KaraokeProvider calls open() in its onCreate before it
     * serves any query.
     */
    public SQLiteDatabase getmDB() {
        return mDB;
    }

    /**
     * Once both objects exist, later calls do nothing, and the helper keeps the Context from the
     * first call.
     */
    public void open(Context context) {
        if (mDBHelper == null) {
            mDBHelper = new DBHelper(context, DB_NAME, null, DB_VERSION);
        }

        if (mDB == null) {
            // getWritableDatabase creates the file and runs DBHelper.onCreate on first use, and it
            // throws if the database cannot be opened.
            mDB = mDBHelper.getWritableDatabase();
        }
    }


    //======================================================================================================================

    private static class DBHelper extends SQLiteOpenHelper {


        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once per database file; the tables have no foreign keys, so the order of these
            // statements does not matter.
            db.execSQL(CREATE_TABLE_SONG_CATALOG);
            db.execSQL(CREATE_TABLE_SONG_FAVORITE);
            db.execSQL(CREATE_TABLE_SONG_HISTORY);
            db.execSQL(CREATE_TABLE_SONG_MULTIMEDIA);
            db.execSQL(CREATE_TABLE_SONG_PLAYLIST);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * "on conflict replace" on the primary key means inserting a row whose _id already exists
         * removes the old row and stores the new one: inserting _id 5 twice leaves one row holding
         * the second values.
         */
        private static final String CREATE_TABLE_SONG_CATALOG =
                "create table " + TABLE_SONG_CATALOG + "(" + BaseColumns._ID + " integer primary key on conflict replace, "
                + Columns.Song.ALBUM + " text,"
                + Columns.Song.ARTIST_NAME + " text, "
                + Columns.Song.TITLE + " text, "
                + Columns.Song.HAS_BACK + " integer, "
                + Columns.Song.HAS_VIDEO + " integer, "
                + Columns.Song.SONG_LENGTH + " integer, "
                + Columns.Song.SONG_TYPE + " text, "
                + Columns.Song.CYRILLIC + " integer)";

        private static final String CREATE_TABLE_SONG_MULTIMEDIA =
                "create table " + TABLE_SONG_MULTIMEDIA + "(" + BaseColumns._ID + " integer primary key on conflict replace, "
                + Columns.SongMultimedia.ALBUM + " text,"
                + Columns.SongMultimedia.TITLE + " text, "
                + Columns.SongMultimedia.SONG_LENGTH + " integer, "
                + Columns.SongMultimedia.SONG_TYPE + " text)";

        /**
         * List tables keep their own _id; song_id holds a catalog _id, and KaraokeProvider joins
         * on it to fetch the song details.
         */
        private static final String CREATE_TABLE_SONG_PLAYLIST =
                "create table " + TABLE_SONG_PLAYLIST + "(" + BaseColumns._ID + " integer primary key on conflict replace, "
                        + Columns.SongPlayList.SONG_ID + " integer,"
                        + Columns.SongBaseList.IS_PAUSED + " integer)";

        private static final String CREATE_TABLE_SONG_FAVORITE =
                "create table " + TABLE_SONG_FAVORITE + "(" + BaseColumns._ID + " integer primary key on conflict replace, "
                        + Columns.SongFavorite.SONG_ID + " integer,"
                        + Columns.SongBaseList.IS_PAUSED + " integer)";

        private static final String CREATE_TABLE_SONG_HISTORY =
                "create table " + TABLE_SONG_HISTORY + "(" + BaseColumns._ID + " integer primary key on conflict replace, "
                        + Columns.SongHistory.SONG_ID + " integer,"
                        + Columns.SongHistory.TIME_PLAY + " integer)";
    }
}
