/*
 * Runs the startup screen. It either starts a catalog sync through ServiceLoader or opens
 * SettingsActivity first, and moves on to MainActivity once the service reports it is finished. If
 * settings are initialised and the stored host is usable, onCreate starts the sync. Otherwise it
 * opens settings in first-init mode after 1.5 s and waits for a result. While the activity is
 * started, a receiver listens for ServiceLoader broadcasts. State broadcasts show or hide the
 * progress views and, once the service is finished, open the main screen. The waitSync flag, set
 * after a successful settings result, makes the receiver ignore the finished state that arrives
 * before the new sync begins.
 */
package com.evrelix.yourday.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import bz.kakaduapps.yourday.core.networkscaner.ServerItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.services.ServiceLoader;

public class SplashActivity extends FragmentActivity {

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts are seen only while the
     * activity is started. Registered without a handler, onReceive runs on the main thread, the
     * same thread as onActivityResult, so waitSync needs no locking.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The plain and error callbacks are only logged and do not change the screen.
                case "ServiceLoader.action.callback": {
                    Log.w("SPLASH", "ACTION_CALLBACK");
                }
                break;
                case "ServiceLoader.action.callback.error": {
                    Log.w("SPLASH", "ACTION_CALLBACK_ERROR");
                }
                break;
                case "ServiceLoader.action.callback.state": {
                    Log.w("SPLASH", "ACTION_CALLBACK_STATE");
                    Log.w("SPLASH", "STATE = " + intent.getBooleanExtra("arg_is_finish", true));
                    // A missing extra counts as finished.
                    if (intent.getBooleanExtra("arg_is_finish", true)) {
                        // After settings, the answer to onStart's state request comes before the
                        // sync that onActivityResult starts: wait for that sync instead.
                        if (waitSync) {
                            break;
                        }
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        if (titleProgress != null) {
                            titleProgress.setVisibility(View.GONE);
                        }
                        // The service says it is done again when it is destroyed: open one
                        // main screen only.
                        if (SpHelper.isSettingsInit(SplashActivity.this) && !isFinishing()) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            SplashActivity.this.finish();
                        }

                    } else {
                        // Once the service reports work in progress, the next finished state
                        // belongs to the new sync, so waiting ends here.
                        waitSync = false;
                        if (progress != null) {
                            progress.setVisibility(View.VISIBLE);
                        }
                        if (titleProgress != null) {
                            titleProgress.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }
        }
    };


    private View titleProgress;
    private View progress;
    private boolean waitSync;
    /**
     * Matched in onActivityResult to recognise the result coming back from SettingsActivity.
     */
    public static final int REQUEST_CODE_SETTINGS = 324;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("SPLASH", "onCreate");
        setContentView(R.layout.activity_splash);
        titleProgress = findViewById(R.id.title_progress);
        // The logo view is used only to post the delayed settings launch onto the UI thread.
        View view = findViewById(R.id.splash_logo);
        // Forwarded to the service as arg_update_force. It defaults to false.
        boolean update = getIntent().getBooleanExtra("update", false);
        if (SpHelper.isSettingsInit(this)) {
            ServerItem serverItem = SpHelper.loadCurrentHost(this);
            // If the host is missing, not connectable or has an empty address, the screen falls
            // back to opening settings, the same as when settings were never initialised.
            if (serverItem != null && serverItem.isCanConnect() && !TextUtils.isEmpty(serverItem.getServerIpAddress())) {
                Intent i = new Intent(getBaseContext(), ServiceLoader.class);
                i.setAction("ServiceLoader.action_catalog");
                String psw = SpHelper.loadPassword(getApplicationContext());
                i.putExtra("arg_host", serverItem.getServerIpAddress());
                i.putExtra("arg_pass", psw);
                i.putExtra("arg_update_force", update);
                // No screen is opened here. The move to the main screen waits for a finished state
                // broadcast.
                startService(i);
            } else {
                // After 1500 ms the settings screen opens in first-init mode and its result comes
                // back to onActivityResult.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, SettingsActivity.class);
                        intent.putExtra(SettingsActivity.KEY_FIRST_INIT_SETTINGS, true);
                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    }
                }, 1500);
            }
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, SettingsActivity.class);
                    intent.putExtra(SettingsActivity.KEY_FIRST_INIT_SETTINGS, true);
                    startActivityForResult(intent, REQUEST_CODE_SETTINGS);

                }
            }, 1500);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registerReceiver call in onStart. Unregistering a receiver that is not
        // registered would throw.
        unregisterReceiver(receiver);
        Log.w("SPLASH", "onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter i = new IntentFilter();
        i.addAction("ServiceLoader.action.callback");
        i.addAction("ServiceLoader.action.callback.error");
        i.addAction("ServiceLoader.action.callback.state");
        registerReceiver(receiver, i);
        Intent intent = new Intent(getBaseContext(), ServiceLoader.class);
        intent.setAction("ServiceLoader.action_state");
        // The state is asked for on every start, and the answer arrives through the receiver. This
        // is how a finished sync is noticed after returning to this screen.
        startService(intent);
        Log.w("SPLASH", "onStart");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("SPLASH", "onActivityResult");
        if (requestCode == REQUEST_CODE_SETTINGS) {
            // SettingsActivity returns RESULT_OK after a successful save or a catalog update
            // request.
            if (resultCode == Activity.RESULT_OK) {
                ServerItem serverItem = SpHelper.loadCurrentHost(this);
                if (serverItem != null && serverItem.isCanConnect() && !TextUtils.isEmpty(serverItem.getServerIpAddress())) {
                    Intent i = new Intent(getApplicationContext(), ServiceLoader.class);
                    i.setAction("ServiceLoader.action_catalog");
                    String psw = SpHelper.loadPassword(getApplicationContext());
                    i.putExtra("arg_host", serverItem.getServerIpAddress());
                    i.putExtra("arg_pass", psw);
                    // Unlike the sync in onCreate, this request carries no arg_update_force extra.
                    startService(i);
                    // Set after the request so that the earlier finished answer to onStart's state
                    // request is skipped.
                    waitSync = true;
                } else {
                    // With no usable host, the user sees an error toast and stays on the splash
                    // screen with no further action.
                    Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                }
            } else {
                // Any other result, including the "exit" result from SettingsActivity, closes the
                // splash screen.
                finish();
            }
        }
    }
}
