/*
 * Column-name constants shared by DataBaseHelper's table definitions and KaraokeProvider's
 * queries. Each nested interface extends BaseColumns, which adds _ID and _COUNT, and the three
 * list interfaces inherit song_id and is_paused from SongBaseList.
 */
package com.evrelix.yourday.core.db;

import android.provider.BaseColumns;

public interface Columns {

    interface Song extends BaseColumns {
        String ALBUM = "album";
        String ARTIST_NAME = "artist";
        String TITLE = "title_song";
        String HAS_BACK = "has_back";
        String HAS_VIDEO = "has_video";
        String SONG_LENGTH = "song_length";
        String SONG_TYPE = "song_type";
        String CYRILLIC = "is_cyrillic";
    }

    /**
     * Uses the same column strings as Song for album, title, length and type, so both tables can
     * be read with one set of names.
     */
    interface SongMultimedia extends BaseColumns {
        String ALBUM = "album";
        String TITLE = "title_song";
        String SONG_LENGTH = "song_length";
        String SONG_TYPE = "song_type";

    }

    interface SongBaseList extends BaseColumns {
        String SONG_ID = "song_id";
        String IS_PAUSED = "is_paused";
    }

    interface SongPlayList extends SongBaseList {

    }

    interface SongFavorite extends SongBaseList {

    }

    interface SongHistory extends SongBaseList {
        String TIME_PLAY = "time_play";
    }

}
