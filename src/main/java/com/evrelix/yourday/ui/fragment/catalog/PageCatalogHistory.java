/*
 * Shows the history catalog page: the base page fragment builds the list from the two history
 * adapters supplied here, and this class wires the clear and go buttons. Once the view is bound it
 * asks the controls callback to load the HISTORY catalog. After that, selection changes toggle the
 * go button, and clicks forward clear or play requests tagged HISTORY to the same callback.
 */
package com.evrelix.yourday.ui.fragment.catalog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.adapter.SongHistoryAdapter;
import com.evrelix.yourday.ui.core.adapter.SongHistoryAdapterSimple;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;
import com.evrelix.yourday.ui.fragment.base.BasePageFragment;

public class PageCatalogHistory extends BasePageFragment implements View.OnClickListener {

    private View btnClear;
    private View btnGo;

    @Override
    protected int onSetLayoutRes() {
        return R.layout.fragment_page_history;
    }

    @Override
    protected BaseSongAdapter onSetSongAdapter(LayoutInflater inflater) {
        return new SongHistoryAdapter(inflater, null, this);
    }

    @Override
    protected BaseSongAdapterSimple onSetSongAdapterSimple(LayoutInflater inflater) {
        return new SongHistoryAdapterSimple(inflater, null, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnClear = view.findViewById(R.id.btn_catalog_clear);
        btnClear.setOnClickListener(this);
        btnGo = view.findViewById(R.id.btn_catalog_go);
        btnGo.setOnClickListener(this);
        // Runs only after both buttons are bound; onSongSelected writes to btnGo, which is still
        // null before this point.
        controlsCallback.onLoadCatalog(TypeCatalog.HISTORY);
    }

    @Override
    public void onSongSelected(boolean itemSelected) {
        // Go is usable only while a row is selected; false disables it again.
        btnGo.setEnabled(itemSelected);
    }

    @Override
    public void onFilterFinish() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no controls callback is attached.
        if(controlsCallback != null) {
            switch (v.getId()) {
                case R.id.btn_catalog_clear: {
                    controlsCallback.onClearList(TypeCatalog.HISTORY);
                    break;
                }
                case R.id.btn_catalog_go: {
                    // History plays by the item id from getCurrentItemId, not by list position as
                    // the playlist page does.
                    controlsCallback.onPlayTrack(TypeCatalog.HISTORY, getCurrentItemId());
                    break;
                }

            }
        }
    }
}
