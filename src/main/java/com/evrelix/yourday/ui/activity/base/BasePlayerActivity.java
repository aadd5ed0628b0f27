/*
 * Gives every player screen a shared link to the server through the MessageDispatcher singleton
 * and turns user controls into commands. onCreate obtains the dispatcher. onPostCreate shows
 * progress and sets up the stored host when settings are initialised. onResume registers the
 * screen, sets up again the host remembered at the last pause, and requests CommonStates. onPause
 * remembers the host, unregisters the screen, and stops the dispatcher unless keep is set. Most
 * ControlsCallback methods send one command each, and the IScreenDelegate callbacks hide the
 * progress view. Subclasses override these to react to server events.
 */
package com.evrelix.yourday.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.commands.CommandAddToFavor;
import bz.kakaduapps.yourday.core.commands.CommandClearList;
import bz.kakaduapps.yourday.core.commands.CommandGetSongsLists;
import bz.kakaduapps.yourday.core.commands.CommandMoveTrack;
import bz.kakaduapps.yourday.core.commands.CommandPauseTrack;
import bz.kakaduapps.yourday.core.commands.CommandPlayTrack;
import bz.kakaduapps.yourday.core.commands.CommandRemoveTrack;
import bz.kakaduapps.yourday.core.commands.CommandSearch;
import bz.kakaduapps.yourday.core.commands.SetValueGenericCommand;
import bz.kakaduapps.yourday.core.exceptions.WifiNotConnectedException;
import bz.kakaduapps.yourday.core.interfaces.IScreenDelegate;
import bz.kakaduapps.yourday.core.networkscaner.ServerItem;
import bz.kakaduapps.yourday.core.threads.MessageDispatcher;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.ControlsCallback;

import java.util.List;

public  abstract  class BasePlayerActivity extends FragmentActivity implements ControlsCallback, IScreenDelegate {

    protected static final int RECONNECT_COUNT = 20;
    /**
     * May be absent from a subclass layout, which is why showProgress checks for null.
     */
    protected View progressView;
    /**
     * Stored in onPause and reused in onResume, so a paused screen reconnects to the same host.
     */
    protected String host;
    protected MessageDispatcher dispatcher;
    /**
     * When true, onPause leaves the dispatcher running. Subclasses set it before leaving to keep
     * the connection for the next screen.
     */
    protected boolean keep;

    /**
     * When false, onConnectedServer does not request CommonStates. SettingsActivity clears it
     * until a password is confirmed.
     */
    protected boolean checkpass = true;
    protected int countConnectTry = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // The host is read before the screen is unregistered and the dispatcher possibly stopped.
        host = dispatcher.getHost();
        dispatcher.unRegister(this);
        if(!keep){
            dispatcher.stop(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass's onCreate has called setContentView, so the progress view can
        // be found here.
        super.onPostCreate(savedInstanceState);
        progressView = findViewById(R.id.view_progress);
        if(SpHelper.isSettingsInit(this)){
            ServerItem serverItem = SpHelper.loadCurrentHost(this);
            if(serverItem != null && serverItem.isCanConnect() && !TextUtils.isEmpty(serverItem.getServerIpAddress())) {
                showProgress(true);
                // The result of setup is not checked. Progress is hidden by the next connect,
                // disconnect, message or error callback.
                dispatcher.setup(serverItem.getServerIpAddress());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use dispatcher after super.onCreate returns, so it must be assigned here.
        dispatcher = MessageDispatcher.getInstance();
    }

    protected void showProgress(boolean show){
        if(progressView != null){
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatcher.registerScreen(this);
        // host is null until the first onPause, so on the first resume only the setup in
        // onPostCreate applies.
        if(host != null) {
            dispatcher.setup(host);
        }
        // Sent on every resume, whether or not a connection exists yet.
        dispatcher.sendMessage(new BaseCommand("CommonStates"));
    }

    @Override
    public void setServersList(List<ServerItem> servers) {

    }

    @Override
    public void onSetVolume(int value) {
        dispatcher.sendMessage(new SetValueGenericCommand<Integer>("SetVolume", value));
    }

    @Override
    public void onSetTone(int value) {
        dispatcher.sendMessage(new SetValueGenericCommand<Integer>("SetTone", value));
    }

    @Override
    public void onSetTemp(int value) {
        dispatcher.sendMessage(new SetValueGenericCommand<Integer>("SetTemp", value));
    }

    @Override
    public void onPlayVideo(boolean isOn) {
        // For example, true sends PlayVideoBack and false sends StopVideoBack.
        dispatcher.sendMessage(new BaseCommand(isOn ? "PlayVideoBack" : "StopVideoBack"));
    }

    @Override
    public void onPlayAudio(boolean isOn) {
        dispatcher.sendMessage(new BaseCommand(isOn ? "PlayAudioBack" : "StopAudioBack"));
    }

    @Override
    public void onPlayerStop() {
        dispatcher.sendMessage(new BaseCommand("Stop"));
    }

    @Override
    public void onPlayerPause() {
        dispatcher.sendMessage(new BaseCommand("Pause"));
    }

    @Override
    public void onPlayerPlay() {

    }

    @Override
    public void onSetAudioSettings(boolean unmute, int pos) {
        // The command carries only the unmute flag, and pos does not reach it.
        dispatcher.sendMessage(new SetValueGenericCommand<Boolean>("SetAudioBack", unmute));
    }

    @Override
    public void onSetVideoSettings(boolean unmute, boolean originalMelody, int pos) {
        // As with audio, only unmute is sent, and originalMelody and pos do not reach the command.
        dispatcher.sendMessage(new SetValueGenericCommand<Boolean>("SetVideoBack", unmute));
    }

    @Override
    public void onAddTrack(TypeCatalog catalog, boolean isBottom, long id) {
        // The add command carries no position, so both ends send the same add to the list.
        if(isBottom) {
            dispatcher.sendMessage(new CommandAddToFavor(catalog.getTypeString(), id));
        } else {
            dispatcher.sendMessage(new CommandAddToFavor(catalog.getTypeString(), id));
        }
    }

    @Override
    public void onMoveTrack(TypeCatalog catalog, boolean down, long id) {
        dispatcher.sendMessage(new CommandMoveTrack(catalog.getTypeString(), down, id));
    }

    @Override
    public void onRemoveTrack(TypeCatalog catalog, long id) {
        dispatcher.sendMessage(new CommandRemoveTrack(catalog.getTypeString(), id));
    }

    @Override
    public void onLoadCatalog(TypeCatalog type) {

    }

    @Override
    public void onSetCurrentTypeCatalogPage(TypeCatalog catalog) {

    }

    @Override
    public void onClearList(TypeCatalog catalog) {
        dispatcher.sendMessage(new CommandClearList(catalog.getTypeString()));
    }

    @Override
    public void onSetPause(int pause) {

    }

    @Override
    public void onSetPauseTrack(TypeCatalog catalog, int pauseSecond, long id) {
        // The command takes id before pauseSecond, the reverse of this method's parameters.
        dispatcher.sendMessage(new CommandPauseTrack(catalog.getTypeString(), id, pauseSecond));
    }

    @Override
    public void onPlayTrack(TypeCatalog catalog, long id) {
        dispatcher.sendMessage(new CommandPlayTrack(catalog.getTypeString(), id));
    }

    /**
     * A null catalog does nothing. CATALOG with any id other than lyrics is handled locally by
     * onSearchProcessCatalog. Every other case sends a server search when the query is not empty,
     * with one flag set for whichever menu id matches. Example: CATALOG, lyrics, "love" first
     * resets the local search with (null, -1), then sends CommandSearch with only the lyrics flag
     * true.
     */
    @Override
    public void onSearch(TypeCatalog catalog, String query, int id) {
        if (catalog != null) {
            if (catalog == TypeCatalog.CATALOG && id != R.id.menu_search_lyrics){
                onSearchProcessCatalog(query, id);
            } else {
                if (catalog == TypeCatalog.CATALOG){
                    onSearchProcessCatalog(null, -1);
                }
                if (!TextUtils.isEmpty(query)) {
                    dispatcher.sendMessage(
                            new CommandSearch(
                                    catalog.getTypeString(),
                                    query,
                                    id == R.id.menu_search_artist,
                                    id == R.id.menu_search_title,
                                    id == R.id.menu_search_lyrics,
                                    id == R.id.menu_search_number
                            ));
                } else {
                    if (catalog != TypeCatalog.CATALOG) {
                        // An empty query on any catalog other than CATALOG reloads its song lists
                        // from the server.
                        dispatcher.sendMessage(new CommandGetSongsLists(catalog.getTypeString()));
                    } else {
                        onSearchProcessCatalog(query, id);
                    }
                }
            }
        }
    }

    /**
     * Does nothing here. Subclasses override it to filter the catalog locally. It is called with
     * (null, -1) to reset.
     */
    protected void onSearchProcessCatalog(String query, int id){

    }

    @Override
    public void onConnectedServer() {
        Log.i("BASE_PLAYER", "onConnectedServer");
        showProgress(false);
        // Skipped while a password check is pending, so the state request waits until the password
        // is confirmed.
        if(checkpass) {
            dispatcher.sendMessage(new BaseCommand("CommonStates"));
        }
    }

    @Override
    public void onDisconnectedServer() {
        Log.i("BASE_PLAYER", "onDisconnectedServer");
        showProgress(false);
    }

    @Override
    public void processServerMessage(BaseCommand message) {
        Log.i("BASE_PLAYER", "message=" + message);
        // Any message ends the progress display, including the replies to commands sent from here.
        showProgress(false);
    }

    @Override
    public void processNetworkError(WifiNotConnectedException e) {
        showProgress(false);
    }

    @Override
    public void processError(Exception e) {
        showProgress(false);
    }

}
