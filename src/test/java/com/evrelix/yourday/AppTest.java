package com.evrelix.yourday;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import bz.kakaduapps.yourday.core.networkscaner.ServerItem;
import bz.kakaduapps.yourday.core.threads.MessageDispatcher;

import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.ui.activity.MainActivity;
import com.evrelix.yourday.ui.activity.SettingsActivity;
import com.evrelix.yourday.ui.activity.SplashActivity;

import java.io.IOException;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.KaraokePlayer;

/**
 * Runs the app from its launcher activity against the player stand-in on 127.0.0.1, with Host
 * playing the device, and gives the input a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PLAYER_IP = "127.0.0.1";

    protected final Context context = RuntimeEnvironment.getApplication();
    protected KaraokePlayer player;
    protected Host host;

    @Before
    public void startPlayerAndHost() throws IOException {
        player = startPlayer();
        host = new Host();
    }

    @After
    public void stopHostAndPlayer() {
        host.close();
        player.close();
    }

    protected static KaraokePlayer startPlayer() throws IOException {
        KaraokePlayer player = new KaraokePlayer(KaraokePlayer.DEFAULT_NAME, KaraokePlayer.DEFAULT_PASSWORD,
                Paths.get(KaraokePlayer.DEFAULT_DATA));
        player.start();
        return player;
    }

    protected void launch() {
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** A fresh install: the splash, then the settings with the player that the scan found. */
    protected SettingsActivity scanToSettings() {
        launch();
        assertTrue(host.runUntil(() -> host.top() instanceof SettingsActivity && host.texts().contains(PLAYER_IP), 10000));
        return (SettingsActivity) host.top();
    }

    protected void connect(SettingsActivity settings, String password) {
        ((EditText) settings.findViewById(R.id.settings_main_edit_password)).setText(password);
        settings.findViewById(R.id.btn_settings_save).performClick();
    }

    /** A later start of an app set up with the player: the splash syncs, then the main screen connects. */
    protected MainActivity startConnected(boolean fullVersion) {
        SpHelper.saveCurrentHost(context, new ServerItem(true, KaraokePlayer.DEFAULT_NAME, PLAYER_IP));
        SpHelper.savePsw(context, KaraokePlayer.DEFAULT_PASSWORD);
        SpHelper.saveSettingsInit(context, true, fullVersion);
        launch();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity
                && MessageDispatcher.getInstance().isConnected(), 10000));
        host.run(300);
        return (MainActivity) host.top();
    }

    /** The shown dialog that holds this view id. */
    protected static Dialog dialogWith(int id) {
        for (Dialog dialog : Host.dialogs()) {
            if (dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }
}
