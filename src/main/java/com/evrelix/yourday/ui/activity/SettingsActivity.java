/*
 * Hosts the settings screen, which checks a password against a server and returns the outcome to
 * the activity that opened it. When onConnected gets a password and host, it sets up the shared
 * dispatcher and arms a one-time check. The next onConnectedServer sends that check, and
 * processServerMessage handles the reply. A correct reply saves the settings and finishes with
 * RESULT_OK and an "update" extra. A wrong reply shows a toast and stops the dispatcher. The keep
 * flag decides whether the base class's onPause leaves the dispatcher running while this screen
 * closes.
 */
package com.evrelix.yourday.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.commands.CommandCheckPassword;
import bz.kakaduapps.yourday.core.responses.CommonPassCheckResponse;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.services.ServiceLoader;
import com.evrelix.yourday.ui.activity.base.BasePlayerActivity;
import com.evrelix.yourday.ui.core.SettingsCallback;
import com.evrelix.yourday.ui.fragment.settings.AudioSettingsFragment;
import com.evrelix.yourday.ui.fragment.settings.MainSettingsFragment;
import com.evrelix.yourday.ui.fragment.settings.VideoSettingsFragment;

/**
 * Its SettingsCallback methods (onConnected, onDisconnected, onUpdateCatalog, onInitSettingsSave,
 * isConnected) are the entry points for user actions.
 */
public class SettingsActivity extends BasePlayerActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SettingsCallback {

    /**
     * A missing extra reads as true (see onCreate), so the screen opens in first-init mode unless
     * the caller passes false. In first-init mode the title bar and its buttons are hidden.
     */
    public static final String KEY_FIRST_INIT_SETTINGS = "first_init_settings";



    private View btnAudio;
    private View btnVideo;
    private View btnSetting;

    private MainSettingsFragment mainSettingsFragment;
    private VideoSettingsFragment videoSettingsFragment;
    private AudioSettingsFragment audioSettingsFragment;
    /**
     * Set by onConnected and cleared by the next onConnectedServer, together with psw, so the
     * password check is sent once per setup.
     */
    private boolean needConnect;
    private String psw;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        // The result starts as canceled, so leaving with back reports RESULT_CANCELED with no
        // extras.
        setResult(Activity.RESULT_CANCELED);
        boolean firstInit = getIntent().getBooleanExtra(KEY_FIRST_INIT_SETTINGS, true);
        // In first-init mode keep starts false, so the base class's onPause stops the dispatcher
        // unless a save or catalog update first sets keep to true.
        keep = !firstInit;
        setContentView(R.layout.activity_settings);
        initTitle(firstInit);
        initContent(firstInit);
    }

    private void initTitle(boolean firstInit) {
        // In first-init mode the button fields are left unassigned.
        if (firstInit) {
            findViewById(R.id.view_settings_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_settings_title).setVisibility(View.VISIBLE);
            btnAudio = findViewById(R.id.btn_audio);
            btnAudio.setOnClickListener(this);

            btnVideo = findViewById(R.id.btn_video);
            btnVideo.setOnClickListener(this);

            btnSetting = findViewById(R.id.btn_settings);
            btnSetting.setOnClickListener(this);

        }
    }

    @Override
    public void processServerMessage(BaseCommand message) {
        super.processServerMessage(message);
        // Only password-check replies are handled here. Any other message just goes through the
        // base handler, which hides the progress view.
        if(message instanceof CommonPassCheckResponse){
            CommonPassCheckResponse r = (CommonPassCheckResponse) message;
            if(r.isCorrect()){
                // Restoring checkpass lets a later onConnectedServer in the base class request
                // CommonStates again.
                checkpass = true;
                SpHelper.saveSettingsInit(this, true, r.isFullVersion());
                // Passing true finishes with RESULT_OK and the "update" extra.
                onInitSettingsSave(true);
            } else {
                Toast.makeText(this, "Неверный пароль", Toast.LENGTH_LONG).show();
                SpHelper.saveSettingsInit(this, false, false);
                dispatcher.stop(false);
            }
            // Runs after both outcomes. It relies on mainSettingsFragment having been found by
            // initContent.
            mainSettingsFragment.onUpdate();
        }
    }

    @Override
    public void onConnectedServer() {
        super.onConnectedServer();
        mainSettingsFragment.onUpdate();
        // needConnect is cleared right after sending, so a later reconnect does not send the
        // password again.
        if(needConnect){
            dispatcher.sendMessage(new CommandCheckPassword(psw));
            needConnect = false;
        }
    }

    @Override
    public void onDisconnectedServer() {
        super.onDisconnectedServer();
        mainSettingsFragment.onUpdate();
    }

    @Override
    public boolean isConnected() {
        // Returns false rather than throwing while no dispatcher has been obtained.
        return dispatcher != null && dispatcher.isConnected();
    }

    @Override
    public void onDisconnected() {
        // Clears the stored settings and sets a canceled result with an "exit" extra without
        // finishing the screen. It then asks ServiceLoader to run its delete action and stops the
        // dispatcher.
        SpHelper.clearSettings(this);
        Intent mIntent = new Intent();
        mIntent.putExtra("exit", true);
        setResult(Activity.RESULT_CANCELED, mIntent);
        Intent i = new Intent(this, ServiceLoader.class);
        i.setAction("ServiceLoader.action_delete");
        startService(i);
        dispatcher.stop(true);
        mainSettingsFragment.onUpdate();
    }

    @Override
    public void onConnected(String psw, String host) {
        // The password is stored and the check armed only when setup returns true. Otherwise
        // nothing changes.
        if (dispatcher.setup(host)) {
            Log.i("BASE_PLAYER", "setup_ok");
            this.psw = psw;
            needConnect = true;
            // With checkpass false, the base onConnectedServer skips CommonStates until the
            // password is confirmed.
            checkpass = false;
            SpHelper.savePsw(this, psw);
        }
    }

    @Override
    public void onUpdateCatalog() {
        // keep is set before finish so the onPause that follows does not stop the dispatcher.
        keep = true;
        Intent mIntent = new Intent();
        mIntent.putExtra("update", true);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onClickSettings() {

    }

    private void initContent(boolean firstInit) {
        // The fragment must be declared in activity_settings. firstInit plays no part here.
        mainSettingsFragment = (MainSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_main_fragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_audio) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each button is disabled while its own page is selected: page 0 disables video, page 1
        // disables audio and page 2 disables settings. For example, position 1 leaves video and
        // settings enabled.
        btnAudio.setEnabled(position != 1);
        btnVideo.setEnabled(position != 0);
        btnSetting.setEnabled(position != 2);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onInitSettingsSave(boolean isSaved) {
        // Example: isSaved false gives keep false, RESULT_CANCELED and no "update" extra, so
        // onPause then stops the dispatcher.
        keep = isSaved;
        Intent mIntent = new Intent();
        if (isSaved) {
            mIntent.putExtra("update", true);
        }
        setResult(isSaved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, mIntent);
        finish();
    }
}
