/*
 * Runs the player's main screen, with three fragments for playback controls, search and the song
 * catalog, all driven by messages exchanged with a server through the inherited dispatcher. User
 * actions become commands sent by the dispatcher. Each server reply arrives in
 * processServerMessage, which routes it by command name to the controls or catalog fragment. While
 * the activity is resumed, a countdown timer requests the full server state about once a minute.
 * Network errors and disconnects trigger automatic reconnects up to a retry limit, after which a
 * DisconnectedDialog lets the user reconnect or close.
 */
package com.evrelix.yourday.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.commands.BaseCommandList;
import bz.kakaduapps.yourday.core.commands.CommandGetSongsLists;
import bz.kakaduapps.yourday.core.commands.CommandPlayTrack;
import bz.kakaduapps.yourday.core.commands.SetValueGenericCommand;
import bz.kakaduapps.yourday.core.exceptions.WifiNotConnectedException;
import bz.kakaduapps.yourday.core.networkscaner.ServerItem;
import bz.kakaduapps.yourday.core.responses.CommonPauseResponse;
import bz.kakaduapps.yourday.core.responses.CommonSearchSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonStateResponse;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.activity.base.BasePlayerActivity;
import com.evrelix.yourday.ui.dialog.DisconnectedDialog;
import com.evrelix.yourday.ui.fragment.CatalogSongsFragment;
import com.evrelix.yourday.ui.fragment.MainControlsFragment;
import com.evrelix.yourday.ui.fragment.SearchFragment;

public class MainActivity extends BasePlayerActivity implements DisconnectedDialog.OnErrorDialogCallback {

    /**
     * Non-null while a disconnect dialog is showing. In that state the error callbacks only rebind
     * its listener instead of retrying, and onClickConnect or onClickClose clear it.
     */
    DisconnectedDialog dialog;

    /**
     * Catalog type whose list request could not be sent, kept so that onConnectedServer can send
     * it again.
     */
    private TypeCatalog type;
    private MainControlsFragment controlsFragment;
    private SearchFragment searchFragment;
    private CatalogSongsFragment catalogSongsFragment;
    private boolean show;
    private boolean exit;
    /**
     * Time in milliseconds of the back press that last showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    long time;

    /**
     * The single active poll timer, or null while the activity is paused.
     */
    private CountDownTimer timer = null;

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here means no state polling runs while the activity is not resumed.
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling restarts on every resume, but the first state request comes 60 seconds later,
        // not immediately.
        startTimer(60000);
    }

    /**
     * The value is in milliseconds, as CountDownTimer expects. Any running timer is
     * cancelled first, so only one poll cycle is ever active.
     */
    private void startTimer(long millisInFuture) {
        Log.i("WorkTimer", "startTimer");
        if (timer != null) {
            timer.cancel();
        }
        // periodically requests the server state, then restarts itself
        timer = new CountDownTimer(millisInFuture, 5000) {

            // Ticks every 5000 ms only log; the request is made in onFinish.
            public void onTick(long millisUntilFinished) {
                Log.i("CountDownTimer", "onTick=" + millisUntilFinished);

            }

            public void onFinish() {
                // The old timer is cleared before the state request, and startTimer then builds a
                // fresh 60-second timer, so requests repeat about once per minute.
                stopTimer();
                updateStatus();
                Log.i("CountDownTimer", "onFinish");
                startTimer(60000);
            }
        }.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    private void updateStatus() {
        // The state request is sent only when the inherited checkpass flag is set; otherwise this
        // poll cycle does nothing.
        if (checkpass) {
            dispatcher.sendMessage(new BaseCommand("CommonStates"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keep = false;
        setContentView(R.layout.activity_main);
        controlsFragment = (MainControlsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_main_controls);
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        catalogSongsFragment = (CatalogSongsFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_catalog);
    }

    @Override
    public void onBackPressed() {
        long cur = System.currentTimeMillis();
        // Double press to exit: if time was last set to 10000, a press at 11500 (1500 ms later)
        // falls through to super and leaves, while a press at 12500 only shows the toast again and
        // moves time forward.
        if (cur - time > 2000) {
            time = System.currentTimeMillis();
            Toast.makeText(this, "Для выхода нажмите еще раз", Toast.LENGTH_LONG).show();
            keep = false;
        } else {
            keep = false;
            super.onBackPressed();
        }

    }

    @Override
    public void onClickClose() {
        // Closing from the dialog ends the activity and drops the dialog reference.
        finish();
        dialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 997 is the request code used by onClickSettings, and the extras are read only when an
        // intent came back.
        if (requestCode == 997 && resultCode == Activity.RESULT_CANCELED && intent != null) {
            if (intent.getBooleanExtra("exit", false)) {
                finish();
            }
        } else if (requestCode == 997 && resultCode == Activity.RESULT_OK && intent != null) {
            // An accepted settings result carrying the update flag finishes this activity and
            // relaunches SplashActivity with the same flag.
            if (intent.getBooleanExtra("update", false)) {
                finish();
                Intent intentR = new Intent(this, SplashActivity.class);
                intentR.putExtra("update", true);
                startActivity(intentR);
            }
        }
        // Runs for every result, undoing the keep flag that onClickSettings set.
        keep = false;
    }



    @Override
    public void onClickSettings() {
        // Set before launching settings; onActivityResult resets it when settings return.
        keep = true;
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("first_init_settings", true);
        startActivityForResult(intent, 997);
    }

    @Override
    public void onLoadCatalog(TypeCatalog type) {
        // remember the type to request it again once connected
        if(!dispatcher.sendMessage(new CommandGetSongsLists(type.getTypeString()))){
            this.type = type;
        } else{
            // A successful send clears any pending type, so onConnectedServer does not repeat the
            // request.
            this.type = null;
        }
    }

    @Override
    public void processNetworkError(WifiNotConnectedException e) {
        super.processNetworkError(e);
        // Retry rule shared by the three error callbacks: with the counter reset to 0 on
        // connection, errors 1 to 21 each increment it and call onClickConnect, and the 22nd error
        // in a row, seeing 21 > 20, shows the dialog instead.
        if(!exit){
        if(dialog == null){
            if(countConnectTry > 20){
                dialog = new DisconnectedDialog().setListener(this);
                dialog.show(getSupportFragmentManager(), "connect");
            } else{
                countConnectTry++;
                onClickConnect();
            }
        } else{
            // A dialog that is already showing only gets its listener set again, and no retry is
            // made until the user acts on it.
            dialog.setListener(this);
        }
        }
    }

    @Override
    public void processError(Exception e) {
        // Any error reported by the base class goes through the same retry-then-dialog sequence as
        // processNetworkError.
        super.processError(e);
        if(!exit){
        if(dialog == null){
            if(countConnectTry > 20){
                dialog = new DisconnectedDialog().setListener(this);
                dialog.show(getSupportFragmentManager(), "connect");
            } else{
                countConnectTry++;
                onClickConnect();
            }
        } else{
            dialog.setListener(this);
        }
        }
    }

    @Override
    public void onDisconnectedServer() {
        // A lost server connection goes through the same retry-then-dialog sequence as
        // processNetworkError.
        super.onDisconnectedServer();
        if(!exit){
        if(dialog == null){
            if(countConnectTry > 20){
                dialog = new DisconnectedDialog().setListener(this);
                dialog.show(getSupportFragmentManager(), "connect");
            } else{
                countConnectTry++;
                onClickConnect();
            }
        } else{
            dialog.setListener(this);
        }
        }
    }

    @Override
    public void onConnectedServer() {
        super.onConnectedServer();
        // Resetting the counter gives the next run of errors a fresh 21 retries.
        countConnectTry = 0;
        // The pending type is not cleared here, so each later connection resends it until
        // onLoadCatalog manages a send.
        if(type != null && type != TypeCatalog.CATALOG){
        dispatcher.sendMessage(new CommandGetSongsLists(type.getTypeString()));
        }
    }

    @Override
    protected void onSearchProcessCatalog(String query, int page) {
        // Catalog searches are handled entirely by the catalog fragment.
        catalogSongsFragment.onSearchProcessCatalog(query, page);
    }

    @Override
    public void onSetCurrentTypeCatalogPage(TypeCatalog type) {
        super.onSetCurrentTypeCatalogPage(type);
        if (type != null) {
            if (searchFragment != null) {
                // The search fragment follows the selected page type. The CATALOG page is the only
                // type that gets no list request here.
                searchFragment.setType(type);
            }
            if(type != TypeCatalog.CATALOG){
            dispatcher.sendMessage(new CommandGetSongsLists(type.getTypeString()));
            }
        }
    }

    @Override
    public void onPlayerPlay() {
        if (catalogSongsFragment != null) {
            // Plays the item the catalog fragment currently marks, using its current type as the
            // list name.
            long id = catalogSongsFragment.getCurrentItemId();
            TypeCatalog type = catalogSongsFragment.getCurrentType();
            dispatcher.sendMessage(new CommandPlayTrack(type.getTypeString(), id));
        }
    }

    @Override
    public void processServerMessage(BaseCommand msg) {
        super.processServerMessage(msg);
        // Progress is hidden on every server message, null included, which also ends the spinner
        // that onClickConnect shows.
        showProgress(false);
        if (msg != null) {
            // Each branch casts msg to the class its command expects. A mismatch or a failing
            // fragment call is caught below and printed, and the rest of that message is skipped.
            try {
                // play states: 0 - stopped, 1 - playing, 2 - paused
                switch (msg.getCommand()) {
                    case "CommonStates_result":
                        CommonStateResponse cstate = (CommonStateResponse) msg;
                        int playStateCommon = 0;
                        if (cstate.isPlaying()) {
                            playStateCommon = 1;
                        }
                        // Paused is checked after playing, so a state that reports both resolves
                        // to 2.
                        if (cstate.isPlayingPaused()) {
                            playStateCommon = 2;
                        }
                        controlsFragment.onPlayStateChange(playStateCommon);
                        controlsFragment.onTempChange(cstate.getTempValue());
                        controlsFragment.onToneChange(cstate.getToneValue());
                        controlsFragment.onVolumeChange(cstate.getVolumeValue());
                        controlsFragment.onPlayAudio(cstate.isAudioBackTurned());
                        controlsFragment.onPlayVideo(cstate.isVideoBackTurned());
                        break;
                    case "CheckPassword_result":

                        break;
                    case "GetList_result":
                        catalogSongsFragment.onUpdateList((CommonSongListResponse) msg);
                        break;
                    case "Search_result":
                        catalogSongsFragment.onUpdateListSearch((CommonSearchSongListResponse) msg);
                        break;
                    case "SetTemp":
                        SetValueGenericCommand temp = (SetValueGenericCommand) msg;
                        // The generic value must be a Double here; any other type throws and is
                        // caught below.
                        controlsFragment.onTempChange((Double) temp.getValue());
                        break;
                    case "SetTone":
                        SetValueGenericCommand tone = (SetValueGenericCommand) msg;
                        controlsFragment.onToneChange((Double) tone.getValue());
                        break;
                    case "SetVolume":
                        SetValueGenericCommand value = (SetValueGenericCommand) msg;
                        controlsFragment.onVolumeChange((Double) value.getValue());
                        break;
                    case "PlaySong":
                        // Starting a song resets tempo and tone on the controls to 0.0, and Stop
                        // does the same.
                        controlsFragment.onTempChange(0.0d);
                        controlsFragment.onToneChange(0.0d);
                        controlsFragment.onPlayStateChange(1);
                        break;
                    case "Pause":
                        CommonPauseResponse pause = (CommonPauseResponse) msg;
                        // isValue true means paused (2); false means playing again (1).
                        controlsFragment.onPlayStateChange(
                                pause.isValue() ? 2 : 1);
                        break;
                    case "Stop":
                        controlsFragment.onTempChange(0.0d);
                        controlsFragment.onToneChange(0.0d);
                        controlsFragment.onPlayStateChange(0);
                        break;
                    case "PlayAudioBack":
                        controlsFragment.onPlayAudio(true);
                        break;
                    case "PlayVideoBack":
                        controlsFragment.onPlayVideo(true);
                        break;
                    case "StopAudioBack":
                        controlsFragment.onPlayAudio(false);
                        break;
                    case "StopVideoBack":
                        controlsFragment.onPlayVideo(false);
                        break;
                    case "Move":
                    case "AddToFavor":
                    case "Clear":
                    case "Remove":
                        // After a list edit the affected list is fetched again, except the
                        // catalog, which is never refreshed from here.
                        BaseCommandList list = (BaseCommandList) msg;
                        if (!list.getList().equals(TypeCatalog.CATALOG.getTypeString())) {
                            dispatcher.sendMessage(new CommandGetSongsLists(list.getList()));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickConnect() {
        // Clearing dialog lets the next error retry or show a new dialog. Because the counter is
        // not reset here, an error after the limit shows a new dialog at once.
        dialog = null;
        ServerItem mServerIp = SpHelper.loadCurrentHost(this);
        // Connecting goes ahead only for a saved host that allows connecting and has a non-empty
        // address; otherwise nothing happens and no progress is shown.
        if (mServerIp != null && mServerIp.isCanConnect() && !TextUtils.isEmpty(mServerIp.getServerIpAddress())) {
            showProgress(true);
            // A dispatcher that is already connected and configured needs no reconnect, so the
            // progress is hidden at once.
            if (dispatcher.isConnected() && dispatcher.isConfigured()) {
                showProgress(false);
            } else {
                // The current connection is stopped before setup points the dispatcher at the
                // saved address. The progress stays visible until processServerMessage hides it
                // when a reply arrives.
                dispatcher.stop(true);

                dispatcher.setup(mServerIp.getServerIpAddress());

            }
        }
    }

}
