/*
 * Shows the multimedia catalog page with the media adapters and a single clear button. After
 * binding the view it asks the controls callback to load the MULTIMEDIA catalog, and a clear click
 * forwards a clear request for that same catalog.
 */
package com.evrelix.yourday.ui.fragment.catalog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.adapter.SongMediaAdapter;
import com.evrelix.yourday.ui.core.adapter.SongMediaAdapterSimple;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;
import com.evrelix.yourday.ui.fragment.base.BasePageFragment;

public class PageCatalogMedia extends BasePageFragment implements View.OnClickListener {

    private View btnClear;

    @Override
    protected int onSetLayoutRes() {
        return R.layout.fragment_page_media;
    }

    @Override
    protected BaseSongAdapterSimple onSetSongAdapterSimple(LayoutInflater inflater) {
        return new SongMediaAdapterSimple(inflater, null, this);
    }

    @Override
    protected BaseSongAdapter onSetSongAdapter(LayoutInflater inflater) {
        return new SongMediaAdapter(inflater, null, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnClear = view.findViewById(R.id.btn_catalog_clear);
        btnClear.setOnClickListener(this);
        // The load request comes after the clear button is bound, as on the other catalog pages.
        controlsCallback.onLoadCatalog(TypeCatalog.MULTIMEDIA);
    }

    @Override
    public void onSongSelected(boolean itemSelected) {
    }

    @Override
    public void onFilterFinish() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no controls callback is attached.
        if(controlsCallback != null) {
            switch (v.getId()) {
                // Only the clear button is handled; any other view id falls through the switch
                // with no effect.
                case R.id.btn_catalog_clear: {
                    controlsCallback.onClearList(TypeCatalog.MULTIMEDIA);
                    break;
                }

            }
        }
    }
}
