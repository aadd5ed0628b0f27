/*
 * Loads the song catalog from KaraokeProvider on a background thread, optionally filtered, and
 * returns it grouped by artist. loadInBackground reads each row into a MultimediaItem, setData
 * groups the flat list, and syncItems makes each group's songs visible through getItems. The last
 * result is cached in results. finish is only ever set to false in this class, so every start
 * redelivers the cache and also forces a new load.
 */
package com.evrelix.yourday.core.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.core.db.KaraokeProvider;
import com.evrelix.yourday.core.models.CatalogGroupItemModel;

import java.util.ArrayList;
import java.util.List;

public class CatalogLoader extends AsyncTaskLoader<List<CatalogGroupItemModel>> {

    private final String text;
    private final boolean artist;
    private final boolean title;
    private final boolean number;
    private List<CatalogGroupItemModel> results;
    private boolean finish;

    public CatalogLoader(Context context, String text, boolean artist, boolean title, boolean number) {
        super(context);
        this.text = text;
        this.artist = artist;
        this.title = title;
        this.number = number;
    }

    public CatalogLoader(Context context) {
        super(context);
        this.text = null;
        this.artist = false;
        this.title = false;
        this.number = false;
    }

    @Override
    public List<CatalogGroupItemModel> loadInBackground() {
        // Only one column is filtered: artist wins over number, and number over title. If text is
        // set but no flag is true, select stays null and every row is returned. Example: text "ab"
        // with artist true gives artist LIKE ? and the argument %ab%.
        String select = null;
        String[] selectArgs = null;
        if (text != null) {
            if (artist) {
                select = "artist LIKE ?";
                selectArgs = new String[]{"%" + text + "%"};
            } else if (number) {
                select = "_id LIKE ?";
                selectArgs = new String[]{"%" + text + "%"};
            } else if (title) {
                select = "title_song LIKE ?";
                selectArgs = new String[]{"%" + text + "%"};
            }
        }

        // Cyrillic artists come first (is_cyrillic 1 before 0), then rows are ordered by artist,
        // so the songs of one artist arrive next to each other.
        Cursor cursor = getContext().getContentResolver().query(KaraokeProvider.URI_SONG_CATALOG,
                new String[]{
                        "_id",
                        "title_song",
                        "artist",
                        "has_back",
                        "has_video",
                        "song_type"
                },
                select,
                selectArgs,
                "is_cyrillic DESC, artist");

        List<CatalogGroupItemModel> catalog = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<MultimediaItem> catalogFull = new ArrayList<>(cursor.getCount());
                try {
                    MultimediaItem item;
                    do {
                        // Cursor indexes follow the projection order above: 0 _id, 1 title_song, 2
                        // artist, 3 has_back, 4 has_video, 5 song_type. Each of the two flags is
                        // true only when its stored value is 1.
                        item = new MultimediaItem(cursor.getString(5),
                                cursor.getString(1),
                                cursor.getLong(0),
                                cursor.getString(2),
                                cursor.getInt(3) == 1,
                                cursor.getInt(4) == 1
                        );
                        catalogFull.add(item);
                    } while (cursor.moveToNext() && !cursor.isClosed());

                    catalog = setData(catalogFull);

                    for (CatalogGroupItemModel group : catalog) {
                        group.syncItems();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return catalog;
    }

    /**
     * Groups items by exact artist name in input order, with one group per distinct artist and
     * each group's songs kept in the order given. Null input gives an empty list. Example: artists
     * A, B, A give group A with two songs, then group B with one.
     */
    public List<CatalogGroupItemModel> setData(List<MultimediaItem> itemsAll) {
        List<CatalogGroupItemModel> catalog = new ArrayList<>();
        if (itemsAll != null) {
            for (MultimediaItem item : itemsAll) {
                // Look for an existing group of the same artist, starting from the newest one
                CatalogGroupItemModel group = null;
                // With rows sorted by artist, the match is normally the last group, so this scan
                // ends after one step. It still finds an older group when an artist reappears
                // further down.
                for (int i = catalog.size() - 1; i >= 0; i--) {
                    CatalogGroupItemModel temp = catalog.get(i);
                    if (temp.getName().equals(item.getArtist())) {
                        group = temp;
                        break;
                    }
                }

                if (group == null) {
                    group = new CatalogGroupItemModel(item.getArtist(), null);
                    catalog.add(group);
                }

                group.addSong(item);
            }
        }
        return catalog;
    }

    @Override
    protected void onStartLoading() {
        if (results != null) {
            deliverResult(results);
        }

        if (!finish) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(List<CatalogGroupItemModel> results) {
        if (isReset()) {
            return;
        }
        // Cached even while stopped, so onStartLoading can deliver it on the next start.
        this.results = results;

        if (isStarted()) {
            super.deliverResult(results);
        }
    }

    @Override
    protected void onForceLoad() {
        finish = false;
        super.onForceLoad();
    }

    @Override
    protected void onReset() {
        // Cleared so the next start loads again and delivers no old result first.
        finish = false;
        results = null;
        super.onReset();
    }
}
