/*
 * Favorites page built on BasePageFragment with its own layout and adapters. After its view is
 * created, it binds clear, up, down and remove buttons and asks the host to load the FAVORITE
 * catalog. The list data then comes back through the base class's update methods. Each button
 * forwards the FAVORITE type and, except for clear, the index of the selected item to
 * controlsCallback.
 */
package com.evrelix.yourday.ui.fragment.catalog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.adapter.SongAdapter;
import com.evrelix.yourday.ui.core.adapter.SongAdapterSimple;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;
import com.evrelix.yourday.ui.fragment.base.BasePageFragment;

public class PageCatalogFavorite extends BasePageFragment
        implements View.OnClickListener {

    private View btnClear;
    private View btnUp;
    private View btnDown;
    private View btnDel;

    @Override
    protected int onSetLayoutRes() {
        return R.layout.fragment_page_favorite;
    }

    @Override
    protected BaseSongAdapterSimple onSetSongAdapterSimple(LayoutInflater inflater) {
        return new SongAdapterSimple(inflater, null, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnClear = view.findViewById(R.id.btn_catalog_clear);
        btnClear.setOnClickListener(this);
        btnUp = view.findViewById(R.id.btn_catalog_up);
        btnUp.setOnClickListener(this);
        btnDown = view.findViewById(R.id.btn_catalog_down);
        btnDown.setOnClickListener(this);
        btnDel = view.findViewById(R.id.btn_catalog_remove);
        btnDel.setOnClickListener(this);

        // No null check is needed, because onAttach sets controlsCallback before the view is
        // created.
        controlsCallback.onLoadCatalog(TypeCatalog.FAVORITE);
    }

    @Override
    protected BaseSongAdapter onSetSongAdapter(LayoutInflater inflater) {
        return new SongAdapter(inflater, null, this);
    }

    /**
     * Clear stays enabled because it does not depend on a selection.
     */
    @Override
    public void onSongSelected(boolean selected) {
        btnDel.setEnabled(selected);
        btnUp.setEnabled(selected);
        btnDown.setEnabled(selected);
    }

    /**
     * This page has no progress view to hide after filtering.
     */
    @Override
    public void onFilterFinish() {
    }

    @Override
    public void onClick(View v) {
        if (controlsCallback != null) {
            switch (v.getId()) {
                case R.id.btn_catalog_clear:
                    controlsCallback.onClearList(TypeCatalog.FAVORITE);
                    break;
                case R.id.btn_catalog_up:
                    // The boolean is the direction: false for up, true for down.
                    controlsCallback.onMoveTrack(TypeCatalog.FAVORITE, false, getCurrentItemIndex());
                    break;
                case R.id.btn_catalog_down:
                    controlsCallback.onMoveTrack(TypeCatalog.FAVORITE, true, getCurrentItemIndex());
                    break;
                case R.id.btn_catalog_remove:
                    controlsCallback.onRemoveTrack(TypeCatalog.FAVORITE, getCurrentItemIndex());
                    break;
            }
        }
    }
}
