/*
 * Exercises the main screen end to end through Host. Each test starts a connected MainActivity,
 * then clicks buttons and list rows, types search text and drives seek bars. It then waits with
 * runUntil for lists and controls to show the player's replies. The catalog and four other lists
 * are pages of a ViewPager inside the catalog fragment, and pageFragment finds a page by the tag
 * the pager gives it. Rows are read by asking each list's adapter for a fresh view per position,
 * so checks do not depend on what is laid out on screen.
 */
package com.evrelix.yourday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.threads.MessageDispatcher;

import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.db.KaraokeProvider;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.activity.MainActivity;
import com.evrelix.yourday.ui.activity.SettingsActivity;
import com.evrelix.yourday.ui.fragment.CatalogSongsFragment;
import com.evrelix.yourday.ui.fragment.base.BasePage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 4 to 10, on the main screen of an app set up with the player stand-in. */
public class MainScreenJobsTest extends AppTest {

    /**
     * The screen under test, set by each test and read by the helpers.
     */
    private MainActivity main;

    @Test
    public void catalogGroupsByArtistExpandsAndSelectsAndThePlaylistPageShowsThePlayersList() {
        main = startConnected(false);
        ExpandableListView groups = page(0).findViewById(R.id.list_exp);
        host.run(200);
        assertEquals(List.of("Белый Ветер", "Звёздный Сад", "Ash and Oak", "Blue Harbor", "Neon Rivers"), texts(groups));

        // Row positions count in the flat list. Clicking group 3 expands it, so its two songs,
        // each row giving id, title and format, take positions 4 and 5, and Neon Rivers moves to
        // 6.
        clickRow(groups, 3);
        assertEquals(List.of("Белый Ветер", "Звёздный Сад", "Ash and Oak", "Blue Harbor",
                "101", "Morning Tide", "mp3", "102", "Lighthouse", "mp4", "Neon Rivers"), texts(groups));
        // Position 5 is song 102, which becomes the catalog page's current item.
        clickRow(groups, 5);
        assertEquals(102, catalogPage().getCurrentItemId());
        assertFalse(main.findViewById(R.id.btn_play).isEnabled());

        main.findViewById(R.id.btn_song_playlist).performClick();
        ListView playlist = page(1).findViewById(R.id.list);
        assertTrue(host.runUntil(() -> titles(playlist).size() == 3, 3000));
        assertEquals(List.of("Morning Tide", "Дорога домой", "City Lights"), titles(playlist));
    }

    @Test
    public void searchFiltersTheCatalogHereAndAsksThePlayerForLyricsAndOtherPages() {
        main = startConnected(false);
        ExpandableListView groups = page(0).findViewById(R.id.list_exp);
        EditText search = main.findViewById(R.id.search_edit_text);

        // The search narrows the groups to the one artist with a matching song; expanding it at
        // position 0 shows that single song.
        search.setText("city");
        assertTrue(host.runUntil(() -> texts(groups).equals(List.of("Neon Rivers")), 3000));
        clickRow(groups, 0);
        assertEquals(List.of("Neon Rivers", "103", "City Lights", "kar"), texts(groups));
        // A single letter matches all five groups again, with two songs under the last.
        search.setText("c");
        assertTrue(host.runUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 5, 3000));
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(4));

        // After the search mode is switched from the popup, results appear in page 0's flat list,
        // which is made visible for them.
        chooseSearch("Текст песни");
        search.setText("ночь");
        ListView found = page(0).findViewById(R.id.list);
        assertTrue(host.runUntil(() -> found.getVisibility() == View.VISIBLE && titles(found).equals(List.of("Летняя ночь")), 3000));

        main.findViewById(R.id.btn_song_playlist).performClick();
        ListView playlist = page(1).findViewById(R.id.list);
        // On the playlist page the filter applies to the playlist itself, and clearing the text
        // brings all three songs back.
        chooseSearch("Везде");
        search.setText("дорога");
        assertTrue(host.runUntil(() -> titles(playlist).equals(List.of("Дорога домой")), 3000));
        search.setText("");
        assertTrue(host.runUntil(() -> titles(playlist).size() == 3, 3000));
    }

    @Test
    public void addSendsTheSelectedSongToThePlaylistAndFavouritesAndTheListsComeBack() {
        main = startConnected(true);
        ExpandableListView groups = page(0).findViewById(R.id.list_exp);
        // Position 2 expands the third group; its first song, id 105, then sits at position 3 and
        // is selected.
        clickRow(groups, 2);
        clickRow(groups, 3);
        assertEquals(105, catalogPage().getCurrentItemId());

        page(0).findViewById(R.id.btn_catalog_add_playlist).performClick();
        page(0).findViewById(R.id.btn_catalog_add_favorite).performClick();
        ListView playlist = page(1).findViewById(R.id.list);
        ListView favourites = page(2).findViewById(R.id.list);
        // Each list grows by one with the new song last: the playlist from 3 to 4, favourites from
        // 2 to 3.
        assertTrue(host.runUntil(() -> titles(playlist).size() == 4 && titles(favourites).size() == 3, 3000));
        assertEquals("Wooden Heart", titles(playlist).get(3));
        assertEquals("Wooden Heart", titles(favourites).get(2));

        // a song added at the other end of the list is added too
        main.onAddTrack(TypeCatalog.PLAYLIST, false, 105);
        assertTrue(host.runUntil(() -> titles(playlist).size() == 5, 3000));
    }

    @Test
    public void playlistButtonsMoveRemoveSetThePauseAndClear() {
        main = startConnected(true);
        main.findViewById(R.id.btn_song_playlist).performClick();
        ListView playlist = page(1).findViewById(R.id.list);
        assertTrue(host.runUntil(() -> titles(playlist).size() == 3, 3000));

        // Down on row 0 swaps the first two songs; up on row 2 then swaps the last two, and remove
        // on row 2 leaves two.
        clickRow(playlist, 0);
        page(1).findViewById(R.id.btn_catalog_down).performClick();
        assertTrue(host.runUntil(() -> titles(playlist).equals(List.of("Дорога домой", "Morning Tide", "City Lights")), 3000));
        clickRow(playlist, 2);
        page(1).findViewById(R.id.btn_catalog_up).performClick();
        assertTrue(host.runUntil(() -> titles(playlist).equals(List.of("Дорога домой", "City Lights", "Morning Tide")), 3000));
        clickRow(playlist, 2);
        page(1).findViewById(R.id.btn_catalog_remove).performClick();
        assertTrue(host.runUntil(() -> titles(playlist).equals(List.of("Дорога домой", "City Lights")), 3000));

        // Setting 7 on row 1 checks its pause box, and row 0 is expected to be checked as well.
        setPause(playlist, 1, "7");
        assertTrue(paused(playlist, 1));
        assertTrue(paused(playlist, 0));
        // A value that is not a number leaves row 0 unchecked.
        setPause(playlist, 0, "x");
        assertFalse(paused(playlist, 0));
        // Tapping the selected row again clears the selection: the pause then changes no row.
        setPause(playlist, 0, "5");
        // The bad and repeated inputs must neither change the top screen nor finish the activity.
        assertTrue(host.top() == main && !main.isFinishing());
        assertFalse(paused(playlist, 0));
        assertTrue(paused(playlist, 1));

        page(1).findViewById(R.id.btn_catalog_clear).performClick();
        assertTrue(host.runUntil(() -> titles(playlist).isEmpty(), 3000));
    }

    @Test
    public void playerControlsPlayPauseStopSetTheValuesAndFollowThePlayer() {
        main = startConnected(true);
        ExpandableListView groups = page(0).findViewById(R.id.list_exp);
        // Expands group 3 and selects its first song at position 4, so play has a song.
        clickRow(groups, 3);
        clickRow(groups, 4);
        View play = main.findViewById(R.id.btn_play);
        View pause = main.findViewById(R.id.btn_pause);

        play.performClick();
        // Play and pause show their state through isSelected, and it changes only after the player
        // answers, hence the waits.
        assertTrue(host.runUntil(play::isSelected, 3000));
        pause.performClick();
        assertTrue(host.runUntil(() -> pause.isSelected() && !play.isSelected(), 3000));
        main.findViewById(R.id.btn_stop).performClick();
        assertTrue(host.runUntil(() -> !pause.isSelected(), 3000));

        SeekBar volume = main.findViewById(R.id.control_seek_volume);
        SeekBar tempo = main.findViewById(R.id.control_seek_temp);
        SeekBar tone = main.findViewById(R.id.control_seek_tone);
        // The listeners are called directly with fromUser true, the path a user's drag takes;
        // setProgress alone would report fromUser false.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 14, true);
        shadowOf(tone).getOnSeekBarChangeListener().onProgressChanged(tone, 6, true);
        // One tap on the tempo increase is expected to bring the tempo bar to 10 and its label to
        // 1.
        main.findViewById(R.id.btn_temp_incr).performClick();
        assertTrue(host.runUntil(() -> volume.getProgress() == 14 && tone.getProgress() == 6 && tempo.getProgress() == 10, 3000));
        assertEquals("1", ((TextView) main.findViewById(R.id.control_title_temp)).getText().toString());

        // Audio play turns its icon to the active drawable, while video play followed by video
        // stop leaves the video icon plain.
        main.findViewById(R.id.btn_play_audio).performClick();
        main.findViewById(R.id.btn_play_video).performClick();
        main.findViewById(R.id.btn_stop_video).performClick();
        host.run(300);
        assertEquals(R.drawable.audiofon_act, icon(R.id.icon_audio));
        assertEquals(R.drawable.videofon, icon(R.id.icon_video));

        // the 60 s poll brings the player's state back over a bar moved here only
        volume.setProgress(3);
        // idleFor moves only the looper's clock, by a whole minute at once, with no real time and
        // no pump; runUntil then gives the reply time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(host.runUntil(() -> volume.getProgress() == 14, 3000));
    }

    @Test
    public void favouritesHistoryAndMediaPagesShowTheirListsAndEditThem() {
        main = startConnected(true);
        ListView favourites = page(2).findViewById(R.id.list);
        ListView history = page(3).findViewById(R.id.list);
        ListView media = page(4).findViewById(R.id.list);
        assertTrue(host.runUntil(() -> titles(favourites).size() == 2 && titles(media).size() == 3, 3000));
        // Each history or media row yields three texts; the first rows are checked in full.
        assertEquals(List.of("203", "Летняя ночь", "1:35"), texts(history));
        assertEquals(List.of("Ocean Waves", "Nature", "10:00"), texts(media).subList(0, 3));

        ExpandableListView groups = page(0).findViewById(R.id.list_exp);
        clickRow(groups, 2);
        clickRow(groups, 3);
        // About 1.5 s of playing followed by stop adds a second history entry, texts 3 to 5, with
        // duration 0:01.
        main.findViewById(R.id.btn_play).performClick();
        host.run(1500);
        main.findViewById(R.id.btn_stop).performClick();
        host.run(200);
        main.findViewById(R.id.btn_song_history).performClick();
        assertTrue(host.runUntil(() -> texts(history).size() == 6, 3000));
        assertEquals(List.of("105", "Wooden Heart", "0:01"), texts(history).subList(3, 6));
        // Go on the first history entry starts playback again, seen as the play button becoming
        // selected.
        clickRow(history, 0);
        page(3).findViewById(R.id.btn_catalog_go).performClick();
        assertTrue(host.runUntil(() -> main.findViewById(R.id.btn_play).isSelected(), 3000));

        main.findViewById(R.id.btn_song_favorite).performClick();
        // Down on the first favourite swaps the two; remove on the new first one leaves a single
        // song.
        clickRow(favourites, 0);
        page(2).findViewById(R.id.btn_catalog_down).performClick();
        assertTrue(host.runUntil(() -> titles(favourites).equals(List.of("Зимний вечер", "Lighthouse")), 3000));
        clickRow(favourites, 0);
        page(2).findViewById(R.id.btn_catalog_remove).performClick();
        assertTrue(host.runUntil(() -> titles(favourites).equals(List.of("Lighthouse")), 3000));

        // All three clears are pressed before any reply is awaited.
        page(2).findViewById(R.id.btn_catalog_clear).performClick();
        page(3).findViewById(R.id.btn_catalog_clear).performClick();
        page(4).findViewById(R.id.btn_catalog_clear).performClick();
        assertTrue(host.runUntil(() -> titles(favourites).isEmpty() && titles(history).isEmpty()
                && titles(media).isEmpty(), 3000));
    }

    @Test
    public void settingsChangeTheCatalogFontAndUpdateTheCatalogThroughTheSplash() {
        main = startConnected(false);
        SettingsActivity settings = openSettings();
        SeekBar font = settings.findViewById(R.id.seek_font_size);
        // Font progress 2 is expected to give catalog rows a size of 22 sp, compared in pixels
        // through the display metrics to within 0.1.
        shadowOf(font).getOnSeekBarChangeListener().onProgressChanged(font, 2, true);
        settings.findViewById(R.id.btn_settings_cancel).performClick();
        // Cancel must return to the same MainActivity instance, and the wait also covers the
        // dispatcher reconnecting.
        assertTrue(host.runUntil(() -> host.top() == main && MessageDispatcher.getInstance().isConnected(), 5000));
        ExpandableListView groups = page(0).findViewById(R.id.list_exp);
        TextView row = groups.getChildAt(0).findViewById(R.id.item_title);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                main.getResources().getDisplayMetrics()), row.getTextSize(), 0.1);

        long synced = SpHelper.getLastUpdateTime(context);
        // Update must end on a new MainActivity instance with a changed last update time; the wait
        // allows 10 s for that.
        openSettings().findViewById(R.id.btn_settings_update).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity && host.top() != main, 10000));
        assertNotEquals(synced, SpHelper.getLastUpdateTime(context));
    }

    @Test
    public void disconnectClearsTheSettingsAndTheCatalogAndClosesTheApp() {
        main = startConnected(false);
        SettingsActivity settings = openSettings();
        // Save here is expected to clear the settings flag and reset the last update time to 0.
        settings.findViewById(R.id.btn_settings_save).performClick();
        host.run(300);
        assertFalse(SpHelper.isSettingsInit(context));
        assertEquals(0, SpHelper.getLastUpdateTime(context));

        // Cancel afterwards closes the app: Host's stack ends empty and the catalog table holds no
        // rows.
        settings.findViewById(R.id.btn_settings_cancel).performClick();
        host.run(300);
        assertNull(host.top());
        try (Cursor cursor = context.getContentResolver().query(KaraokeProvider.URI_SONG_CATALOG, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void testButtonsOpenTheScanAndTheErrorDialogs() {
        main = startConnected(false);
        // pump alone is enough for the scan dialog to show, and its text must then go away within
        // 5 s.
        main.findViewById(R.id.test_scane).performClick();
        host.pump();
        assertTrue(host.texts().contains("Поиск плеера в сети…"));
        assertTrue(host.runUntil(() -> !host.texts().contains("Поиск плеера в сети…"), 5000));

        main.findViewById(R.id.test_error_load).performClick();
        host.pump();
        // The error dialog is found by its repeat button, and pressing that button must dismiss
        // it.
        dialogWith(R.id.btn_repeat).findViewById(R.id.btn_repeat).performClick();
        host.pump();
        assertNull(dialogWith(R.id.btn_repeat));
    }

    private SettingsActivity openSettings() {
        main.findViewById(R.id.btn_settings).performClick();
        // Waits until the settings screen is on top and this text is shown in its window or its
        // dialogs.
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity
                && host.texts().contains("Разъединиться"), 5000));
        return (SettingsActivity) host.top();
    }

    private int icon(int id) {
        // Resource id the ImageView's current drawable was created from, so icons compare by
        // resource.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Selects the row, opens the pause dialog, types the value and presses set. It pumps after
     * each step so the dialog is there and its result applied.
     */
    private void setPause(ListView playlist, int row, String value) {
        clickRow(playlist, row);
        page(1).findViewById(R.id.btn_catalog_pause).performClick();
        host.pump();
        Dialog dialog = dialogWith(R.id.btn_set);
        ((EditText) dialog.findViewById(R.id.edit_pause_value)).setText(value);
        dialog.findViewById(R.id.btn_set).performClick();
        host.pump();
    }

    private static boolean paused(ListView list, int row) {
        // Builds the row afresh from the adapter and reads its pause checkbox.
        return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.item_pause)).isChecked();
    }

    private Fragment pageFragment(int position) {
        CatalogSongsFragment catalog = (CatalogSongsFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_catalog);
        for (Fragment fragment : catalog.getChildFragmentManager().getFragments()) {
            // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; the
            // method returns null when that page has not been created.
            if (("android:switcher:" + R.id.view_pager + ":" + position).equals(fragment.getTag())) {
                return fragment;
            }
        }
        return null;
    }

    private BasePage catalogPage() {
        return (BasePage) pageFragment(0);
    }

    private View page(int position) {
        return pageFragment(position).getView();
    }

    private void clickRow(AdapterView<?> list, int position) {
        // The row view comes fresh from the adapter and the id passed is 0; 100 ms of host time
        // then lets the click and any replies take effect.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        host.run(100);
    }

    private void chooseSearch(String title) {
        main.findViewById(R.id.search_button).performClick();
        host.pump();
        // The popup is its own window, so every root the window manager holds is searched for a
        // shown item with exactly this title.
        WindowManager wm = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        for (View root : windows.getViews()) {
            View item = find(root, title);
            if (item != null) {
                ViewParent parent = item.getParent();
                View row = item;
                // Climbs from the text up to the AdapterView, leaving row as its direct child,
                // whose position is then used.
                while (!(parent instanceof AdapterView)) {
                    row = (View) parent;
                    parent = parent.getParent();
                }
                AdapterView<?> menu = (AdapterView<?>) parent;
                menu.performItemClick(row, menu.getPositionForView(row), 0);
                host.pump();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static View find(View view, String text) {
        // Depth-first, and the first match wins; isShown also requires every ancestor to be
        // visible.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the rows a list shows, in order, each row drawn by the list's adapter. */
    private static List<String> texts(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        // For an ExpandableListView the adapter is the flat one, so expanded songs come between
        // the groups in position order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Checkboxes are TextViews but are left out, as are empty texts; unlike Host's collect,
        // this one checks no visibility and uses no hints.
        if (view instanceof TextView && !(view instanceof CheckBox)) {
            if (((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The song titles a flat list shows. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only the item_title text of each row counts.
            titles.add(((TextView) row.findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }
}
