/*
 * Tests the catalog's rules under Robolectric against the app's real provider, loader and
 * adapters. The song and list helpers insert rows through the ContentResolver, and CatalogLoader
 * reads them back as artist groups. Adapter filters report back through onFilterFinish, which the
 * tests count. The filtered helper pumps the main looper until that count is reached before it
 * reads the shown groups. Host.clearSingletons runs after every test, so a following test does not
 * reuse what Host held.
 */
package com.evrelix.yourday.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.Host;
import com.evrelix.yourday.core.db.KaraokeProvider;
import com.evrelix.yourday.core.loader.CatalogLoader;
import com.evrelix.yourday.core.models.CatalogGroupItemModel;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.adapter.SongAdapter;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.ui.core.adapter.cursor.SongListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the catalog pages rest on: loading, grouping, filtering, the provider and list names. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearSingletons() {
        Host.clearSingletons();
    }

    @Test
    public void loaderGroupsByArtistCyrillicFirstAndFiltersByTheFirstChosenField() {
        // Ids 1 and 12 both belong to Queen, so a number search for "1" finds one group, while ids
        // 2 and 3 contain no "1".
        song(1, "Queen", "Bohemian");
        song(2, "Кино", "Звезда");
        song(12, "Queen", "Champions");
        song(3, "ABBA", "Waterloo");

        // The Cyrillic artist comes before the Latin ones, which follow in alphabetical order; the
        // flag for this is set by the song helper from the first letter.
        assertEquals(Arrays.asList("Кино", "ABBA", "Queen"), names(new CatalogLoader(context).loadInBackground()));
        assertEquals(Arrays.asList("Queen"), names(new CatalogLoader(context, "que", true, false, false).loadInBackground()));
        assertEquals(Arrays.asList("Queen"), names(new CatalogLoader(context, "1", false, false, true).loadInBackground()));
        assertEquals(Arrays.asList("ABBA"), names(new CatalogLoader(context, "water", false, true, false).loadInBackground()));
        // "champ" is in a Queen title, yet the result is empty, because with artist and title both
        // chosen only the artist field, the first chosen, is searched.
        assertTrue(new CatalogLoader(context, "champ", true, true, false).loadInBackground().isEmpty());

        // setData groups items given directly: the two "A" items are not adjacent but still share
        // one group, so the result is A with 2 items and B with 1.
        List<CatalogGroupItemModel> groups = new CatalogLoader(context).setData(Arrays.asList(
                item(1, "A", "a1"), item(2, "B", "b1"), item(3, "A", "a2")));
        assertEquals(Arrays.asList("A", "B"), names(groups));
        assertEquals(2, groups.get(0).getItemsAll().size());
    }

    @Test
    public void adapterFilterMatchesOnlyTheChosenFields() {
        // A one-element array lets the anonymous listener increase the count that filtered waits
        // on.
        final int[] finished = {0};
        SongAdapter adapter = new SongAdapter(LayoutInflater.from(context), null, new BaseSongAdapter.OnSongSelectionListener() {
            @Override public void onSongSelected(boolean selected) { }
            @Override public void onFilterFinish() { finished[0]++; }
        });
        // "blue" is in the artist of 101 and in the title of 205, so each field flag picks a
        // different group.
        adapter.setData(new MultimediaItem[]{item(101, "Blue Harbor", "Tide"), item(205, "Neon", "Blue Moon")});
        BaseSongAdapter.ItemFilter filter = (BaseSongAdapter.ItemFilter) adapter.getFilter();

        filter.filterData("blue", true, false, false);
        assertEquals(Arrays.asList("Blue Harbor"), filtered(adapter, finished, 1));
        filter.filterData("blue", false, true, false);
        assertEquals(Arrays.asList("Neon"), filtered(adapter, finished, 2));
        // A number search compares against the id, so "20" matches 205 only.
        filter.filterData("20", false, false, true);
        assertEquals(Arrays.asList("Neon"), filtered(adapter, finished, 3));

        // the loaded groups keep all their songs while a search shows fewer
        List<CatalogGroupItemModel> catalog = loaded(item(101, "Blue Harbor", "Tide"), item(102, "Blue Harbor", "Lighthouse"));
        adapter.setData(catalog);
        filter.filterData("tide", false, true, false);
        assertEquals(Arrays.asList("Blue Harbor"), filtered(adapter, finished, 4));
        // The shown group holds just the matching song, while the model behind it still holds
        // both.
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, catalog.get(0).getItems().size());
    }

    @Test
    public void aSelectionEndsWhenItIsTappedAgainOrTheShownListChanges() {
        final int[] finished = {0};
        final List<Boolean> told = new ArrayList<>();
        SongAdapter adapter = new SongAdapter(LayoutInflater.from(context), null, new BaseSongAdapter.OnSongSelectionListener() {
            @Override public void onSongSelected(boolean selected) { told.add(selected); }
            @Override public void onFilterFinish() { finished[0]++; }
        });
        adapter.setData(loaded(item(101, "Blue Harbor", "Tide"), item(102, "Blue Harbor", "Lighthouse")));
        // Group 0, child 0 is song 101 ("Tide"), the only song that "light" will hide.
        adapter.setSelection(0, 0);
        assertEquals(101, adapter.getCurrentSelectedItemId());
        ((BaseSongAdapter.ItemFilter) adapter.getFilter()).filterData("light", false, true, false);
        assertEquals(Arrays.asList("Blue Harbor"), filtered(adapter, finished, 1));
        // Hiding the selected song ends the selection, and the listener hears true when it is set
        // and false when it ends.
        assertNull(adapter.getCurrentSelectedItem());
        assertEquals(Arrays.asList(true, false), told);

        told.clear();
        SongListAdapter rows = new SongListAdapter(context, told::add);
        // Tapping the same row twice selects it and then deselects it.
        rows.setSelection(0);
        rows.setSelection(0);
        assertEquals(Arrays.asList(true, false), told);
    }

    @Test
    public void providerJoinsListsWithTheCatalogAndRejectsOtherUris() {
        song(101, "Blue Harbor", "Tide");
        song(102, "Blue Harbor", "Lighthouse");
        list(KaraokeProvider.URI_SONG_PLAYLIST, 0, 101, 5);
        // Song 999 is not in the catalog; the playlist query must drop it, which gives a count of
        // 1.
        list(KaraokeProvider.URI_SONG_PLAYLIST, 1, 999, 0);
        list(KaraokeProvider.URI_SONG_FAVORITE, 0, 102, 0);

        try (Cursor playlist = context.getContentResolver().query(KaraokeProvider.URI_SONG_PLAYLIST, null, null, null, null)) {
            assertEquals(1, playlist.getCount());
            playlist.moveToFirst();
            assertEquals("Tide", playlist.getString(playlist.getColumnIndex("title_song")));
            // The pause value stored with the list entry is returned next to the song's catalog
            // columns.
            assertEquals(5, playlist.getInt(playlist.getColumnIndex("is_paused")));
        }
        try (Cursor favourites = context.getContentResolver().query(KaraokeProvider.URI_SONG_FAVORITE, null, null, null, null)) {
            favourites.moveToFirst();
            assertEquals("Lighthouse", favourites.getString(favourites.getColumnIndex("title_song")));
        }
        try (Cursor groups = context.getContentResolver().query(KaraokeProvider.URI_SONG_CATALOG_GROUP, null, null, null, null)) {
            // Both songs share one artist, so the group query returns a single row.
            assertEquals(1, groups.getCount());
        }

        ContentValues values = new ContentValues();
        // Empty values are enough, because the URI alone is refused: group inserts, deletes of
        // single catalog rows and group updates all throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> context.getContentResolver().insert(KaraokeProvider.URI_SONG_CATALOG_GROUP, values));
        assertThrows(IllegalArgumentException.class,
                () -> context.getContentResolver().delete(Uri.withAppendedPath(KaraokeProvider.URI_SONG_CATALOG, "101"), null, null));
        assertThrows(IllegalArgumentException.class,
                () -> context.getContentResolver().update(KaraokeProvider.URI_SONG_CATALOG_GROUP, values, null, null));
    }

    @Test
    public void listNamesAndTimesReadAsTheServerWritesThem() {
        for (TypeCatalog type : TypeCatalog.values()) {
            // Each catalog type must read back from its own type string.
            assertEquals(type, TypeCatalog.getByName(type.getTypeString()));
        }
        // The favourites list name maps to no catalog type and gives null.
        assertNull(TypeCatalog.getByName(Constants.SONGS_LIST_NAME_FAVORITES));

        assertEquals("0:00", MultimediaItem.getLengthString(0));
        assertEquals("3:05", MultimediaItem.getLengthString(185));
        // Lengths are minutes and two-digit seconds, and minutes do not roll into hours: 3661 s
        // gives 61 min 1 s, so "61:01".
        assertEquals("61:01", MultimediaItem.getLengthString(3661));
    }

    private void song(long id, String artist, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("artist", artist);
        values.put("title_song", title);
        // is_cyrillic is 1 when the artist's first character lies in the Cyrillic Unicode block,
        // so "Кино" gives 1 and "ABBA" gives 0.
        values.put("is_cyrillic", Character.UnicodeBlock.of(artist.charAt(0)) == Character.UnicodeBlock.CYRILLIC ? 1 : 0);
        context.getContentResolver().insert(KaraokeProvider.URI_SONG_CATALOG, values);
    }

    private void list(Uri uri, int index, long songId, int pause) {
        ContentValues values = new ContentValues();
        // For list rows, _id is the position in the list, not a song id.
        values.put("_id", index);
        values.put("song_id", songId);
        values.put("is_paused", pause);
        context.getContentResolver().insert(uri, values);
    }

    private static MultimediaItem item(long id, String artist, String title) {
        return new MultimediaItem("mp3", title, id, artist, false, false);
    }

    /** Groups as the catalog loader hands them to the page. */
    private List<CatalogGroupItemModel> loaded(MultimediaItem... items) {
        // syncItems is called on every group, and the adapter tests then expect getItems to keep
        // all of a group's songs while a search shows fewer.
        List<CatalogGroupItemModel> groups = new CatalogLoader(context).setData(Arrays.asList(items));
        for (CatalogGroupItemModel group : groups) {
            group.syncItems();
        }
        return groups;
    }

    private static List<String> names(List<CatalogGroupItemModel> groups) {
        List<String> names = new ArrayList<>();
        for (CatalogGroupItemModel group : groups) {
            names.add(group.getName());
        }
        return names;
    }

    private static List<String> filtered(BaseSongAdapter adapter, int[] finished, int count) {
        // The filter's result reaches the adapter through the main looper, which Robolectric runs
        // only when idled. The loop tries at most 300 times with 10 ms sleeps, about 3 s in all.
        // If the count is never reached, the names are read anyway, so the caller's assertion
        // fails instead of the test hanging.
        for (int i = 0; i < 300 && finished[0] < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption during the wait fails the test through an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Every group the adapter shows is a CatalogGroupItemModel, so its display name can be
            // read after the cast.
            names.add(((CatalogGroupItemModel) adapter.getGroup(i)).getName());
        }
        return names;
    }
}
