/*
 * Shows the editable playlist page, which offers clear, move up, move down, remove and a per-track
 * pause. Each action goes to the controls callback tagged PLAYLIST and uses the list position of
 * the selected row. Selecting a row enables the row buttons. The pause button opens a dialog; its
 * result is sent to the callback, written into the selected item and redrawn through whichever of
 * the two adapters exist.
 */
package com.evrelix.yourday.ui.fragment.catalog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.adapter.SongAdapter;
import com.evrelix.yourday.ui.core.adapter.SongAdapterSimple;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;
import com.evrelix.yourday.ui.dialog.PauseSetDialog;
import com.evrelix.yourday.ui.fragment.base.BasePageFragment;

public class PageCatalogPlaylist extends BasePageFragment implements View.OnClickListener {

    private View btnClear;
    private View btnUp;
    private View btnDown;
    private View btnDel;
    private View btnPause;

    @Override
    protected int onSetLayoutRes() {
        return R.layout.fragment_page_playlist;
    }

    @Override
    protected BaseSongAdapterSimple onSetSongAdapterSimple(LayoutInflater inflater) {
        return new SongAdapterSimple(inflater, null, this);
    }

    @Override
    protected BaseSongAdapter onSetSongAdapter(LayoutInflater inflater) {
        return new SongAdapter(inflater, null, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unless full settings are enabled, the whole button container is hidden; the buttons
        // below are still bound and given listeners, so no other code needs an extra check.
        if(!SpHelper.isSettingsFull(getActivity())) {
            view.findViewById(R.id.container_btns).setVisibility(View.GONE);
        }
        btnClear = view.findViewById(R.id.btn_catalog_clear);
        btnClear.setOnClickListener(this);
        btnUp = view.findViewById(R.id.btn_catalog_up);
        btnUp.setOnClickListener(this);
        btnDown = view.findViewById(R.id.btn_catalog_down);
        btnDown.setOnClickListener(this);
        btnDel = view.findViewById(R.id.btn_catalog_remove);
        btnDel.setOnClickListener(this);
        btnPause = view.findViewById(R.id.btn_catalog_pause);
        btnPause.setOnClickListener(this);
        controlsCallback.onLoadCatalog(TypeCatalog.PLAYLIST);
    }

    @Override
    public void onSongSelected(boolean itemSelected) {
        // Only remove, up and down depend on a selection; clear and pause keep their state.
        btnDel.setEnabled(itemSelected);
        btnUp.setEnabled(itemSelected);
        btnDown.setEnabled(itemSelected);
    }

    @Override
    public void onFilterFinish() {

    }

    @Override
    public void onClick(View v) {
        if(controlsCallback != null) {
            switch (v.getId()) {
                case R.id.btn_catalog_clear: {
                    controlsCallback.onClearList(TypeCatalog.PLAYLIST);
                    break;
                }
                case R.id.btn_catalog_up: {
                    // The callback receives the selected row's list position, widened to long, for
                    // move and remove.
                    long id = getCurrentItemIndex();
                    // The boolean picks the direction: false moves the track up, true (below)
                    // moves it down.
                    controlsCallback.onMoveTrack(TypeCatalog.PLAYLIST, false, id);
                    break;
                }
                case R.id.btn_catalog_down: {
                    long id = getCurrentItemIndex();
                    controlsCallback.onMoveTrack(TypeCatalog.PLAYLIST, true, id);
                    break;
                }
                case R.id.btn_catalog_remove: {
                    long id = getCurrentItemIndex();
                    controlsCallback.onRemoveTrack(TypeCatalog.PLAYLIST, id);
                    break;
                }
                case R.id.btn_catalog_pause: {
                    // The item is captured when the button is clicked; with no row selected it is
                    // null, and the dialog still opens with it as the starting value.
                    final MultimediaItem item = getCurrentItem();
                    PauseSetDialog dialog = new PauseSetDialog();
                    dialog.setCurrentValue(item);
                    dialog.setListener(new PauseSetDialog.OnPauseSetDialogCallback() {
                        @Override
                        public void onPauseValueSet(int value) {
                            // With no row selected there is nothing to set.
                            if(item == null) return;
                            // The callback gets the row position as read at this moment. The
                            // captured item is updated directly, so the list shows the new delay
                            // without a reload.
                            controlsCallback.onSetPauseTrack(TypeCatalog.PLAYLIST, value, getCurrentItemIndex());
                            item.setDelay(value);
                            // The page may hold either adapter or both, so each one present is
                            // redrawn.
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if(adapterSimple != null) {
                                adapterSimple.notifyDataSetChanged();
                            }
                        }
                    }).show(getChildFragmentManager(), "paused");
                    break;
                }

            }
        }
    }

}
