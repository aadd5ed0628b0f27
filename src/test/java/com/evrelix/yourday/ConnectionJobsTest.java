/*
 * Runs the app's connection paths end to end under Robolectric: the launch scan that fills the
 * settings screen, the password check on connect, the catalog sync done by ServiceLoader, and
 * recovery after the player closes. Each test starts from AppTest's fresh player and Host, then
 * uses host.runUntil to wait for what a user would see or for stored settings. The sync helper
 * starts the loader service with host, password and force flag, and it returns only once the
 * service has stopped, so the assertions after it read the finished result.
 */
package com.evrelix.yourday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.networkscaner.Scanner;
import bz.kakaduapps.yourday.core.networkscaner.ServerItem;
import bz.kakaduapps.yourday.core.threads.MessageDispatcher;

import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.db.DataBaseHelper;
import com.evrelix.yourday.core.db.KaraokeProvider;
import com.evrelix.yourday.core.services.ServiceLoader;
import com.evrelix.yourday.ui.activity.MainActivity;
import com.evrelix.yourday.ui.activity.SettingsActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.KaraokePlayer;

/** Jobs 1, 2, 3 and 11: first start and scan, connect, catalog sync, lost player. */
public class ConnectionJobsTest extends AppTest {

    @Test
    public void scanFindsThePlayerAndShowsItInTheSettings() throws Exception {
        // scanToSettings already waits until the settings screen shows the player's address.
        SettingsActivity settings = scanToSettings();

        assertEquals(KaraokePlayer.DEFAULT_NAME,
                ((TextView) settings.findViewById(R.id.settings_main_player_name)).getText().toString());
        // The scan stores the player it found as the current host.
        assertEquals(PLAYER_IP, SpHelper.loadCurrentHost(context).getServerIpAddress());
        assertEquals("Соединиться", ((TextView) settings.findViewById(R.id.btn_settings_save)).getText().toString());

        // a second scan lists the player once, and the first scan's list stays as it was
        Scanner scanner = new Scanner(null, context);
        // The first call's list is kept and checked after the second call, so a second scan must
        // neither add to that list nor duplicate the player.
        List<ServerItem> first = scanner.getPlayersList();
        assertEquals(1, scanner.getPlayersList().size());
        assertEquals(1, first.size());
    }

    @Test
    public void scanWithoutWifiEndsInTheErrorDialogWhoseRepeatScansAgain() {
        // With no Wi-Fi address the scan finds nothing and ends in the error dialog, which
        // dialogWith finds by its repeat button id.
        host.setWifi(null);
        launch();
        assertTrue(host.runUntil(() -> dialogWith(R.id.btn_repeat) != null, 10000));
        assertTrue(host.texts().contains("Плеер не найден"));

        // Wi-Fi is restored before the click, so the repeated scan finds the player, and the
        // dialog is gone afterwards because onClick dismisses it.
        host.setWifi(Host.WIFI_IP);
        dialogWith(R.id.btn_repeat).findViewById(R.id.btn_repeat).performClick();
        assertTrue(host.runUntil(() -> host.texts().contains(PLAYER_IP), 10000));
        assertNull(dialogWith(R.id.btn_repeat));
    }

    @Test
    public void rightPasswordStoresTheSettingsAndReturnsOkToTheSplash() {
        SettingsActivity settings = scanToSettings();
        connect(settings, KaraokePlayer.DEFAULT_PASSWORD);

        // Saving finishes the settings screen with RESULT_OK and shows no toast.
        assertTrue(host.runUntil(settings::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(SpHelper.isSettingsInit(context));
        // The full-version flag is stored as false for this player.
        assertFalse(SpHelper.isSettingsFull(context));
        assertEquals(KaraokePlayer.DEFAULT_PASSWORD, SpHelper.loadPassword(context));
        assertEquals(PLAYER_IP, SpHelper.loadCurrentHost(context).getServerIpAddress());
    }

    @Test
    public void wrongPasswordShowsTheToastAndStays() {
        SettingsActivity settings = scanToSettings();
        connect(settings, "wrong");

        // The toast is matched by its text, and the extra 500 ms then show that the screen stays
        // on top and nothing is stored.
        assertTrue(host.runUntil(() -> "Неверный пароль".equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.run(500);
        assertEquals(settings, host.top());
        assertFalse(SpHelper.isSettingsInit(context));
    }

    @Test
    public void catalogIsSyncedOnceADayOrWhenForcedAndThenTheMainScreenOpens() {
        // On a fresh install, connecting leads through the sync to the main screen.
        connect(scanToSettings(), KaraokePlayer.DEFAULT_PASSWORD);
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));

        // Row 201 checks one synced song: its artist, and the is_cyrillic flag of 1 stored with
        // it.
        try (Cursor cursor = context.getContentResolver().query(KaraokeProvider.URI_SONG_CATALOG,
                new String[]{"artist", "is_cyrillic"}, "_id = 201", null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Белый Ветер", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
        }
        // A later forced sync must replace rows rather than add to them, so the count stays at 8.
        assertEquals(8, catalogRows());
        long synced = SpHelper.getLastUpdateTime(context);
        assertNotEquals(0, synced);

        // An unforced sync right after the first leaves the update time unchanged, so it was
        // skipped, while the forced one that follows changes it.
        sync(KaraokePlayer.DEFAULT_PASSWORD, false);
        assertEquals(synced, SpHelper.getLastUpdateTime(context));
        sync(KaraokePlayer.DEFAULT_PASSWORD, true);
        assertNotEquals(synced, SpHelper.getLastUpdateTime(context));
        assertEquals(8, catalogRows());
        // a wrong password ends the sync too
        sync("wrong", true);
        // After the rejected password the update time is reset to 0.
        assertEquals(0, SpHelper.getLastUpdateTime(context));

        // a batch that the provider rejects leaves the catalog due, so the next start loads it again
        SQLiteDatabase db = DataBaseHelper.getInstance().getmDB();
        // The trigger aborts every insert into the catalog table, so the provider rejects the
        // sync's batch.
        db.execSQL("create trigger reject before insert on " + DataBaseHelper.TABLE_SONG_CATALOG
                + " begin select raise(abort, 'rejected'); end");
        // This sync is unforced, yet it runs because the time is already 0, and the rejected batch
        // keeps the time at 0.
        sync(KaraokePlayer.DEFAULT_PASSWORD, false);
        assertEquals(0, SpHelper.getLastUpdateTime(context));
        db.execSQL("drop trigger reject");

        // ACTION_DELETE empties the catalog, and 200 ms of host time let the service run.
        context.startService(new Intent(context, ServiceLoader.class).setAction(ServiceLoader.ACTION_DELETE));
        host.run(200);
        assertEquals(0, catalogRows());
    }

    @Test
    public void aSongWithNoArtistIsSyncedWithTheRest() throws Exception {
        // Copies the player's data with the first catalog song's artist blanked, then restarts the
        // player on that copy.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(KaraokePlayer.DEFAULT_DATA))).getAsJsonObject();
        data.getAsJsonArray("catalog").get(0).getAsJsonObject().addProperty("artist", "");
        Path file = Files.createTempFile("player-data", ".json");
        Files.writeString(file, data.toString());
        // The running player is closed first so the new one can take its place, and the @After
        // step closes the replacement.
        player.close();
        player = new KaraokePlayer(KaraokePlayer.DEFAULT_NAME, KaraokePlayer.DEFAULT_PASSWORD, file);
        player.start();

        // A blank artist must not stop the sync: all 8 rows arrive and the update time is set.
        sync(KaraokePlayer.DEFAULT_PASSWORD, true);
        assertEquals(8, catalogRows());
        assertNotEquals(0, SpHelper.getLastUpdateTime(context));
        Files.delete(file);
    }

    @Test
    public void lostPlayerIsRetriedThenTheDisconnectedDialogConnectsAgain() throws Exception {
        // startConnected stores the host, the password and the init flag, so the launch skips the
        // scan and reaches a connected main screen.
        MainActivity main = startConnected(false);

        player.close();
        // After the player closes, the dialog that holds the connect button must appear within 10
        // seconds.
        assertTrue(host.runUntil(() -> dialogWith(R.id.btn_connect) != null, 10000));
        assertFalse(MessageDispatcher.getInstance().isConnected());

        player = startPlayer();
        Dialog dialog = dialogWith(R.id.btn_connect);
        // With a new player on the same address, the dialog's connect button restores the
        // connection, closes the dialog and leaves main on top.
        dialog.findViewById(R.id.btn_connect).performClick();
        assertTrue(host.runUntil(() -> MessageDispatcher.getInstance().isConnected(), 5000));
        assertNull(dialogWith(R.id.btn_connect));
        assertEquals(main, host.top());
    }

    /**
     * Starts ServiceLoader's catalog action and returns only after the service has run and
     * stopped.
     */
    private void sync(String password, boolean force) {
        // Advances 200 ms of pending host work before the service is started.
        host.run(200);
        context.startService(new Intent(context, ServiceLoader.class).setAction(ServiceLoader.ACTION_CATALOG)
                .putExtra(ServiceLoader.ARG_HOST, PLAYER_IP)
                .putExtra(ServiceLoader.ARG_PASS, password)
                .putExtra(ServiceLoader.ARG_UPDATE_FORCE, force));
        host.pump();
        // After one pump the service must exist, which proves it started, before the helper waits
        // up to 5000 ms for it to stop itself.
        assertNotNull(host.service(ServiceLoader.class));
        assertTrue(host.runUntil(() -> host.service(ServiceLoader.class) == null, 5000));
    }

    private int catalogRows() {
        // A null projection and a null selection count every catalog row.
        try (Cursor cursor = context.getContentResolver().query(KaraokeProvider.URI_SONG_CATALOG,
                null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
