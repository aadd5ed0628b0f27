/*
 * Runs as a started service that copies song lists from a server into KaraokeProvider through
 * MessageDispatcher. An ACTION_CATALOG intent calls loadCatalog, which registers with the
 * dispatcher and checks the password. It does so at once on a live connection, or from
 * onConnectedServer after setup. A correct password leads to a catalog request when the stored
 * update time is more than a day old, and otherwise straight to CommonStates. Each list reply in
 * processServerMessage saves its table and sends the next request, and the CommonStates reply ends
 * the sync. The finish flag is broadcast with ACTION_CALLBACK_STATE, and failures broadcast
 * ACTION_CALLBACK_ERROR and stop the service.
 */
package com.evrelix.yourday.core.services;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.commands.CommandCheckPassword;
import bz.kakaduapps.yourday.core.commands.CommandGetSongsLists;
import bz.kakaduapps.yourday.core.exceptions.WifiNotConnectedException;
import bz.kakaduapps.yourday.core.interfaces.IScreenDelegate;
import bz.kakaduapps.yourday.core.networkscaner.ServerItem;
import bz.kakaduapps.yourday.core.objects.MultimediaItem;
import bz.kakaduapps.yourday.core.responses.CommonPassCheckResponse;
import bz.kakaduapps.yourday.core.responses.CommonSongListResponse;
import bz.kakaduapps.yourday.core.threads.MessageDispatcher;

import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.db.KaraokeProvider;
import com.evrelix.yourday.core.models.TypeCatalog;

import java.util.ArrayList;
import java.util.List;

public class ServiceLoader extends Service implements IScreenDelegate {
    public static final String ACTION_CATALOG = "ServiceLoader.action_catalog";
    public static final String ACTION_CHECK_STATE = "ServiceLoader.action_state";
    public static final String ACTION_DELETE = "ServiceLoader.action_delete";
    public static final String ACTION_TEST_CONNECTION = "ServiceLoader.action_test";

    /**
     * Broadcast actions sent to listeners: the password result, the sync state and errors.
     */
    public static final String ACTION_CALLBACK = "ServiceLoader.action.callback";
    public static final String ACTION_CALLBACK_STATE = "ServiceLoader.action.callback.state";
    public static final String ACTION_CALLBACK_ERROR = "ServiceLoader.action.callback.error";

    /**
     * ARG_PASS, ARG_HOST and ARG_UPDATE_FORCE are read from ACTION_CATALOG intents.
     * ARG_IS_CORRECT, ARG_IS_FULL and ARG_IS_FINISH are written into the callback broadcasts.
     */
    public static final String ARG_PASS = "arg_pass";
    public static final String ARG_HOST = "arg_host";
    public static final String ARG_UPDATE_FORCE = "arg_update_force";
    public static final String ARG_IS_CORRECT = "arg_is_correct";
    public static final String ARG_IS_FULL = "arg_is_full";
    public static final String ARG_IS_FINISH = "arg_is_finish";
    public static final String ARG_TYPE_CATALOG = "arg_type_catalog";
    public static final String ARG_TYPE_PLAYLIST = "arg_type_playlist";
    public static final String ARG_TYPE_MEDIA = "arg_type_media";
    public static final String ARG_TYPE_HISTORY = "arg_type_history";
    public static final String ARG_TYPE_FAVORITE = "arg_type_favorite";

    /**
     * Password kept from loadCatalog so that onConnectedServer can send it once the connection is
     * up.
     */
    private String psw;
    private MessageDispatcher dispatcher;

    private boolean needActionCatalog;
    private boolean needActionPass;
    private boolean needActionTest;

    private boolean actionCatalog;
    private boolean actionPass;
    private boolean actionTest;
    /**
     * True while no sync is running. It starts true so that the first ACTION_CATALOG begins a
     * sync, and ACTION_CHECK_STATE reports its current value.
     */
    private boolean finish = true;

    /**
     * Start time of connection setup in milliseconds, used only to log elapsed times.
     */
    private long time;

    @Override
    public IBinder onBind(Intent intent) {
        // onBind returns null, so clients cannot bind and the service is driven by intents only.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Obtained once here and used by the rest of the service, except onDestroy, which calls
        // getInstance again.
        dispatcher = MessageDispatcher.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_CATALOG:
                    // A forced update zeroes the last update time, so the age check after the
                    // password passes: now minus 0 is far above 86400000 ms.
                    if (intent.getBooleanExtra(ARG_UPDATE_FORCE, false)) {
                        SpHelper.saveLastUpdateTime(this, 0);
                    }
                    loadCatalog(intent.getStringExtra(ARG_PASS), intent.getStringExtra(ARG_HOST));
                    break;

                case ACTION_CHECK_STATE:
                    // Replies with the current state only and starts no sync.
                    sendCallbackCheckState(finish);
                    break;

                case ACTION_DELETE:
                    // Clears the local catalog and zeroes the update time, so the next sync
                    // downloads the catalog again. The service then stops.
                    getContentResolver().delete(KaraokeProvider.URI_SONG_CATALOG, null, null);
                    SpHelper.saveLastUpdateTime(this, 0);
                    stopSelf();
                    break;
            }
        }

        // START_REDELIVER_INTENT asks the system to restart the service after its process is
        // killed and to pass the last intent again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Listeners see the sync end even after an error, a missing host or a wrong password,
        // since each of those paths calls stopSelf.
        sendCallbackCheckState(true);

        // Stopping the dispatcher here also covers processError and processNetworkError, which
        // only unregister.
        MessageDispatcher.getInstance().unRegister(this);
        MessageDispatcher.getInstance().stop(false);
        super.onDestroy();
        Log.i("TEST", "onDestroy=" + (System.currentTimeMillis() - time));
    }

    private void loadCatalog(String psw, String host) {
        // A second ACTION_CATALOG while a sync runs is ignored, so only one password check and
        // request chain is in flight.
        if (finish) {
            finish = false;
            // Registered only while a sync runs, so an idle service does not answer another
            // screen's connection with a password check of its own.
            dispatcher.registerScreen(this);
            // Tells listeners that a sync has started (finish is false).
            sendCallbackCheckState(finish);

            this.psw = psw;
            // On a live connection the password goes out now. Otherwise setup(host) connects, and
            // onConnectedServer sends the password.
            if (dispatcher.isConnected()) {
                dispatcher.sendMessage(new CommandCheckPassword(psw));
            } else {
                if (!TextUtils.isEmpty(host)) {
                    dispatcher.setup(host);
                } else {
                    // Without a host there is nothing to connect to, so listeners get an error and
                    // the service stops. finish stays false here, but onDestroy still broadcasts
                    // finish true.
                    sendCallbackCheckError();
                    dispatcher.unRegister(this);
                    dispatcher.stop(false);
                    stopSelf();
                }
                // Set only on this branch, so with an already live connection time keeps its
                // previous value.
                time = System.currentTimeMillis();
            }

            Log.i("TEST", "loadCatalog start=" + time);
        }
    }

    private void sendCallbackCheck(boolean isCorrect, boolean isFullVersion) {
        // Reports the password check, with ARG_IS_FULL carrying the response's full-version flag.
        Intent intent = new Intent(ACTION_CALLBACK);
        intent.putExtra(ARG_IS_CORRECT, isCorrect);
        intent.putExtra(ARG_IS_FULL, isFullVersion);

        sendBroadcast(intent);
    }

    private void sendCallbackCheckState(boolean finish) {
        Intent intent = new Intent(ACTION_CALLBACK_STATE);
        intent.putExtra(ARG_IS_FINISH, finish);

        sendBroadcast(intent);
    }

    @Override
    public void setServersList(List<ServerItem> networks) {

    }

    @Override
    public void processServerMessage(BaseCommand command) {
        // The reply type is chosen by its command string, and each branch casts to the response
        // class for that string.
        switch (command.getCommand()) {
            case "GetList_result":
                CommonSongListResponse listCatalog = (CommonSongListResponse) command;
                Log.e("TEST", "processServerMessage="
                        + (listCatalog.getItems() != null ? listCatalog.getItems().length : 0));
                // Lists are requested one after another: favourites, history, multimedia, playlist
                if (listCatalog.getTypeList().equals(TypeCatalog.PLAYLIST.getTypeString())) {
                    // The playlist is the last list in the chain, so CommonStates follows it.
                    savePlaylist(listCatalog.getItems());
                    dispatcher.sendMessage(new BaseCommand("CommonStates"));
                } else if (listCatalog.getTypeList().equals(TypeCatalog.CATALOG.getTypeString())) {
                    // The catalog is replaced as a whole: old rows are deleted first. A null item
                    // array leaves the table empty, but the update time is still recorded. A
                    // rejected batch is reported and leaves the time, so the next sync loads again.
                    getContentResolver().delete(KaraokeProvider.URI_SONG_CATALOG, null, null);
                    boolean saved = true;
                    if (listCatalog.getItems() != null) {
                        saved = saveCatalog(listCatalog.getItems());
                    }

                    if (saved) {
                        SpHelper.saveLastUpdateTime(this, System.currentTimeMillis());
                    } else {
                        sendCallbackCheckError();
                    }
                    // Even after a failed save the sync goes on to CommonStates and ends normally.
                    dispatcher.sendMessage(new BaseCommand("CommonStates"));
                } else if (listCatalog.getTypeList().equals(TypeCatalog.FAVORITE.getTypeString())) {
                    saveFavorite(listCatalog.getItems());
                    dispatcher.sendMessage(new CommandGetSongsLists(TypeCatalog.HISTORY.getTypeString()));
                } else if (listCatalog.getTypeList().equals(TypeCatalog.HISTORY.getTypeString())) {
                    saveHistory(listCatalog.getItems());
                    dispatcher.sendMessage(new CommandGetSongsLists(TypeCatalog.MULTIMEDIA.getTypeString()));
                } else if (listCatalog.getTypeList().equals(TypeCatalog.MULTIMEDIA.getTypeString())) {
                    saveMultimedia(listCatalog.getItems());
                    dispatcher.sendMessage(new CommandGetSongsLists(TypeCatalog.PLAYLIST.getTypeString()));
                }
                break;

            case "CheckPassword_result":
                CommonPassCheckResponse passCheck = (CommonPassCheckResponse) command;
                // Listeners get the result even when the password is wrong. A wrong password sends
                // no further request and stops the service, whose onDestroy ends the sync.
                sendCallbackCheck(passCheck.isCorrect(), passCheck.isFullVersion());

                if (passCheck.isCorrect()) {
                    // The catalog is reloaded at most once a day
                    if (System.currentTimeMillis() - SpHelper.getLastUpdateTime(this) > 86400000L) {
                        // Example: a last update 25 hours ago gives 90000000 ms, which is above
                        // 86400000, so the catalog is requested. One 23 hours ago gives 82800000,
                        // and the catalog request is skipped.
                        dispatcher.sendMessage(new CommandGetSongsLists(TypeCatalog.CATALOG.getTypeString()));
                    } else {
                        // With a recent catalog only CommonStates is requested, and its reply ends
                        // the sync.
                        dispatcher.sendMessage(new BaseCommand("CommonStates"));
                    }
                } else {
                    stopSelf();
                }
                break;

            case "CommonStates_result":
                // The sync ends here: the service goes idle, leaves and stops the dispatcher, and
                // reports finish true before stopping.
                finish = true;
                dispatcher.unRegister(this);
                dispatcher.stop(false);
                sendCallbackCheckState(finish);
                stopSelf();
                Log.i("TEST", "CMD_GET_COMMON_STATES_RESPONSE=" + (System.currentTimeMillis() - time));
                break;
        }
        // Logged for every message, including ones that no case handles.
        Log.i("TEST", "processServerMessage=" + (System.currentTimeMillis() - time));
    }

    @Override
    public void onConnectedServer() {
        Log.w("TEST", "onConnectedServer=" + (System.currentTimeMillis() - time));
        // Sends the password saved by loadCatalog; the reply arrives in processServerMessage as
        // CheckPassword_result.
        dispatcher.sendMessage(new CommandCheckPassword(psw));
    }

    @Override
    public void onDisconnectedServer() {
        // A lost connection stops the service without an error broadcast, though onDestroy still
        // reports finish true.
        stopSelf();
    }

    @Override
    public void processNetworkError(WifiNotConnectedException e) {
        // Both error callbacks report the error, leave the dispatcher and stop the service; the
        // dispatcher itself is stopped in onDestroy.
        sendCallbackCheckError();

        dispatcher.unRegister(this);
        stopSelf();
    }

    private void sendCallbackCheckError() {
        sendBroadcast(new Intent(ACTION_CALLBACK_ERROR));
    }

    @Override
    public void processError(Exception e) {
        sendCallbackCheckError();

        dispatcher.unRegister(this);
        stopSelf();
    }

    /**
     * Inserts catalog rows only. The caller deletes the old rows first. Operations are applied in
     * batches as soon as more than 1000 are pending (at 1001), and the rest are applied at the
     * end. Earlier batches stay applied if a later one fails. False when any batch failed.
     */
    private boolean saveCatalog(MultimediaItem[] items) {
        boolean saved = true;
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        if (items != null) {
            // One ContentValues is reused and cleared for each item.
            ContentValues values = new ContentValues();
            for (MultimediaItem item : items) {
                values.clear();

                values.put("_id", item.getId());
                values.put("album", item.getAlbum());
                values.put("artist", item.getArtist());
                values.put("has_back", item.isBack() ? 1 : 0);
                values.put("has_video", item.isMovie() ? 1 : 0);
                values.put("song_length", item.getLengthInt());
                values.put("song_type", item.getType());
                values.put("title_song", item.getTitle());
                // 1 when the artist's first character is in the Cyrillic Unicode block, otherwise
                // 0, as for an empty artist. CatalogLoader sorts on this column.
                values.put("is_cyrillic", !TextUtils.isEmpty(item.getArtist()) && Character.UnicodeBlock.of(item.getArtist().charAt(0)).equals(Character.UnicodeBlock.CYRILLIC) ? 1 : 0);

                cpo.add(
                        ContentProviderOperation.newInsert(KaraokeProvider.URI_SONG_CATALOG)
                                .withValues(values)
                                .build()
                );

                // Flush large batches early
                if (cpo.size() > 1000) {
                    try {
                        getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        saved = false;
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        saved = false;
                    }
                    // Cleared after each attempt whether or not it succeeded, so the rows of a
                    // failed batch are not retried.
                    cpo.clear();
                }
            }
            // Logged before the final batch, so the size is the item count, not the number of rows
            // saved.
            Log.d("logd", "Catalog loaded. Size: " + items.length);
        }

        try {
            // The remainder goes out here, even when it is empty. Example: 2500 items flush 1001
            // operations at the 1001st and at the 2002nd item, which leaves 498 for this call.
            getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
            saved = false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Replaces the multimedia table. The delete is the first operation of the first batch, so the
     * old rows go in the same batch as the first inserts. It counts toward the size, so the first
     * flush comes after 1000 items (1001 operations). Fewer columns are stored than in
     * saveCatalog. Failures are only logged, and a failed batch is discarded.
     */
    private void saveMultimedia(MultimediaItem[] multimedia) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        cpo.add(
                ContentProviderOperation.newDelete(KaraokeProvider.URI_SONG_MULTIMEDIA)
                        .build()
        );
        // A null array still applies the lone delete below, which leaves the table empty.
        if (multimedia != null) {
            ContentValues values = new ContentValues();
            for (MultimediaItem item : multimedia) {
                values.clear();

                values.put("_id", item.getId());
                values.put("album", item.getAlbum());
                values.put("song_length", item.getLengthInt());
                values.put("song_type", item.getType());
                values.put("title_song", item.getTitle());

                cpo.add(
                        ContentProviderOperation.newInsert(KaraokeProvider.URI_SONG_MULTIMEDIA)
                                .withValues(values)
                                .build()
                );

                if (cpo.size() > 1000) {
                    try {
                        getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                    cpo.clear();
                }
            }
        }

        try {
            getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the playlist table with the same steps as saveMultimedia. Each row is keyed by the
     * item's index, with getId stored in song_id and getDelay in is_paused.
     */
    private void savePlaylist(MultimediaItem[] items) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        cpo.add(
                ContentProviderOperation.newDelete(KaraokeProvider.URI_SONG_PLAYLIST)
                        .build()
        );
        if (items != null) {
            ContentValues values = new ContentValues();
            for (MultimediaItem item : items) {
                values.clear();

                values.put("_id", item.getIndex());
                values.put("song_id", item.getId());
                values.put("is_paused", item.getDelay());

                cpo.add(
                        ContentProviderOperation.newInsert(KaraokeProvider.URI_SONG_PLAYLIST)
                                .withValues(values)
                                .build()
                );

                if (cpo.size() > 1000) {
                    try {
                        getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                    cpo.clear();
                }
            }
        }

        try {
            getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps and columns as savePlaylist, applied to the favourites table.
     */
    private void saveFavorite(MultimediaItem[] items) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        cpo.add(
                ContentProviderOperation.newDelete(KaraokeProvider.URI_SONG_FAVORITE)
                        .build()
        );
        if (items != null) {
            ContentValues values = new ContentValues();
            for (MultimediaItem item : items) {
                values.clear();

                values.put("_id", item.getIndex());
                values.put("song_id", item.getId());
                values.put("is_paused", item.getDelay());

                cpo.add(
                        ContentProviderOperation.newInsert(KaraokeProvider.URI_SONG_FAVORITE)
                                .withValues(values)
                                .build()
                );

                if (cpo.size() > 1000) {
                    try {
                        getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                    cpo.clear();
                }
            }
        }

        try {
            getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-and-batch steps as savePlaylist for the history table. The third column is
     * time_play, filled from getPlayDuration, instead of is_paused.
     */
    private void saveHistory(MultimediaItem[] items) {
        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        cpo.add(
                ContentProviderOperation.newDelete(KaraokeProvider.URI_SONG_HISTORY)
                        .build()
        );
        if (items != null) {
            ContentValues values = new ContentValues();
            for (MultimediaItem item : items) {
                values.clear();

                values.put("_id", item.getIndex());
                values.put("song_id", item.getId());
                values.put("time_play", item.getPlayDuration());

                cpo.add(
                        ContentProviderOperation.newInsert(KaraokeProvider.URI_SONG_HISTORY)
                                .withValues(values)
                                .build()
                );

                if (cpo.size() > 1000) {
                    try {
                        getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                    cpo.clear();
                }
            }
        }

        try {
            getContentResolver().applyBatch("com.evrelix.yourday.core.KaraokeProvider", cpo);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    private interface OnLoadingListener {
        void onFinishLoading();
    }
}
