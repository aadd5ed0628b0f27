/*
 * Catalog page showing all song groups, loaded by a LoaderManager loader into the expandable
 * adapter. It repeats BasePageFragment's list wiring on top of BasePage and adds a progress view
 * and two add buttons. Search has two paths: a positive typeSearch filters the grouped adapter in
 * place, with progress hidden by onFilterFinish. A negative typeSearch lets updateSearchSongList
 * put results in the flat list. The add buttons pass the visible view's selected item id to the
 * host.
 */
package com.evrelix.yourday.ui.fragment.catalog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;
import bz.kakaduapps.yourday.core.responses.CommonSearchSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonSongListResponse;

import com.idunnololz.widgets.AnimatedExpandableListView;
import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.loader.CatalogLoader;
import com.evrelix.yourday.core.models.CatalogGroupItemModel;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.adapter.SongAdapter;
import com.evrelix.yourday.ui.core.adapter.SongAdapterSimple;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;
import com.evrelix.yourday.ui.fragment.base.BasePage;

import java.util.List;

public class PageCatalog extends BasePage
        implements View.OnClickListener, BaseSongAdapterSimple.OnSongSelectionListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener,
        BaseSongAdapter.OnSongSelectionListener, LoaderManager.LoaderCallbacks<List<CatalogGroupItemModel>> {

    /**
     * Null when the layout lacks R.id.list, and adapterSimple is then never created.
     */
    protected ListView list;
    protected BaseSongAdapterSimple adapterSimple;

    protected AnimatedExpandableListView listExp;
    protected BaseSongAdapter adapter;

    private View btnAddToPlaylist;
    private View btnAddToFavorite;

    /**
     * Assigned in onCreateView; showProgress dereferences it, so it must not run before the view
     * exists.
     */
    private View progress;

    /**
     * Same font-size refresh as in BasePageFragment; kept in a field because SharedPreferences
     * holds listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("catalog_font_size".equals(key)) {
                if (listExp != null && adapter != null) {
                    listExp.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                if (list != null && adapterSimple != null) {
                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            adapterSimple.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };

    protected int onSetLayoutRes() {
        return R.layout.fragment_page_catalog;
    }

    /**
     * Wires whichever of the two lists the layout has, finds the progress view, and registers the
     * preference listener until onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(onSetLayoutRes(), container, false);

        listExp = (AnimatedExpandableListView) view.findViewById(R.id.list_exp);
        list = (ListView) view.findViewById(R.id.list);

        if (listExp != null) {
            // Consuming the click (returning true) makes the animated expand or collapse the only
            // toggle.
            listExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (listExp.isGroupExpanded(groupPosition)) {
                        listExp.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listExp.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });

            adapter = onSetSongAdapter(inflater);

            listExp.setAdapter(adapter);
            listExp.setOnChildClickListener(this);
        }

        if (list != null) {
            adapterSimple = onSetSongAdapterSimple(inflater);

            list.setAdapter(adapterSimple);
            list.setOnItemClickListener(this);
        }

        progress = view.findViewById(R.id.view_progress_page);

        // Paired with the unregister in onDestroyView.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(mPrefListener);

        return view;
    }

    /**
     * Starts with null data; rows arrive later through setData.
     */
    protected BaseSongAdapterSimple onSetSongAdapterSimple(LayoutInflater inflater) {
        return new SongAdapterSimple(inflater, null, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so progress and both lists are already assigned when
        // showProgress is called below.
        super.onViewCreated(view, savedInstanceState);

        btnAddToFavorite = view.findViewById(R.id.btn_catalog_add_favorite);
        btnAddToPlaylist = view.findViewById(R.id.btn_catalog_add_playlist);
        btnAddToPlaylist.setOnClickListener(this);
        btnAddToFavorite.setOnClickListener(this);

        // The favorite button is hidden when SpHelper.isSettingsFull returns false; the playlist
        // button always stays.
        if (!SpHelper.isSettingsFull(getActivity())) {
            btnAddToFavorite.setVisibility(View.GONE);
        }

        showProgress(true);

        // With null args, onCreateLoader builds the unfiltered CatalogLoader; onLoadFinished then
        // fills the grouped adapter and hides the progress view.
        getLoaderManager().initLoader(12, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected BaseSongAdapter onSetSongAdapter(LayoutInflater inflater) {
        return new SongAdapter(inflater, null, this);
    }

    /**
     * Both add buttons are usable only while a song is selected.
     */
    @Override
    public void onSongSelected(boolean selected) {
        btnAddToFavorite.setEnabled(selected);
        btnAddToPlaylist.setEnabled(selected);
    }

    /**
     * Called back after an in-place adapter filter, ending the progress that
     * onSearchProcessCatalog showed.
     */
    @Override
    public void onFilterFinish() {
        showProgress(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_catalog_add_favorite:
                // The null check covers clicks arriving after onDetach has cleared the callback;
                // the id comes from whichever list is visible.
                if (controlsCallback != null)
                    controlsCallback.onAddTrack(TypeCatalog.FAVORITE, true, getCurrentItemId());
                break;
            case R.id.btn_catalog_add_playlist:
                if (controlsCallback != null)
                    controlsCallback.onAddTrack(TypeCatalog.PLAYLIST, true, getCurrentItemId());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapterSimple != null) {
            adapterSimple.setSelection(position);
        }
    }

    /**
     * Handled only while typeSearch is negative, which is its initial value of -1. Any stored
     * typeSearch of zero or more drops the response and leaves the progress view as it is.
     */
    @Override
    public void updateSearchSongList(CommonSearchSongListResponse response) {
        boolean isNotSearch = !response.getCommand().equals("Search");

        //если отфильтровываем (в реальности), то не надо перерисовывать
        if (typeSearch < 0) {
            if (adapterSimple != null) {
                adapterSimple.setData(response.getItems());

                if (listExp != null) listExp.setVisibility(View.GONE);
                if (list != null) list.setVisibility(View.VISIBLE);
            } else if (adapter != null && isNotSearch) {
                adapter.setData(response.getItems());

                if (listExp != null) listExp.setVisibility(View.VISIBLE);
                if (list != null) list.setVisibility(View.GONE);
            }

            showProgress(false);
        }
    }

    /**
     * The catalog itself comes from the loader, so a song-list response only ends the progress
     * display.
     */
    @Override
    public void updateSongList(CommonSongListResponse response) {
        showProgress(false);
    }

    /**
     * The flat list counts only while it is visible; otherwise the grouped adapter answers. The
     * result is -1 when the layout has neither list.
     */
    @Override
    public long getCurrentItemId() {
        if (list != null && list.getVisibility() == View.VISIBLE) {
            return adapterSimple.getCurrentSelectedItemId();
        } else if (listExp != null) {
            return adapter.getCurrentSelectedItemId();
        }

        return -1;
    }

    @Override
    public MultimediaItem getCurrentItem() {
        if (list != null && list.getVisibility() == View.VISIBLE) {
            return adapterSimple.getCurrentSelectedItem();
        } else if (listExp != null) {
            return adapter.getCurrentSelectedItem();
        }

        return null;
    }

    @Override
    public long getCurrentItemIndex() {
        if (list != null && list.getVisibility() == View.VISIBLE) {
            return adapterSimple.getCurrentSelectedItemIndex();
        } else if (listExp != null) {
            return adapter.getCurrentSelectedItemIndex();
        }

        return -1;
    }

    /**
     * The grouped adapter records the chosen child; true marks the click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        adapter.setSelection(groupPosition, childPosition);

        return true;
    }

    /**
     * args carry the search text and three field flags for a filtered loader; null args give the
     * full catalog.
     */
    @Override
    public Loader<List<CatalogGroupItemModel>> onCreateLoader(int id, Bundle args) {

        if (args != null) {
            String text = args.getString("text");
            boolean isArtist = args.getBoolean("artist");
            boolean isTitle = args.getBoolean("title");
            boolean isNumber = args.getBoolean("number");

            return new CatalogLoader(getActivity(), text, isArtist, isTitle, isNumber);
        }

        return new CatalogLoader(getActivity());
    }

    //если всё же хотим использовать фильтр через адаптер, после загрузки
    private int typeSearch = -1;

    /**
     * Stores typeSearch for updateSearchSongList, then filters the grouped adapter when typeSearch
     * is positive. For example, R.id.menu_search_title calls filterData(text, false, true, false),
     * while menu_search_all sets all three flags.
     */
    @Override
    public void onSearchProcessCatalog(String text, int typeSearch) {
        this.typeSearch = typeSearch;

        if (adapter != null && typeSearch > 0) {
            if (typeSearch == R.id.menu_search_all) {
                //найти одинаковый текст во всех полях
                ((BaseSongAdapter.ItemFilter)adapter.getFilter()).filterData(text, true, true, true);
            } else {
                ((BaseSongAdapter.ItemFilter)adapter.getFilter()).filterData(
                        text,
                        typeSearch == R.id.menu_search_artist,
                        typeSearch == R.id.menu_search_title,
                        typeSearch == R.id.menu_search_number);
            }

        }

        // Whatever the type, the grouped view is shown and the spinner starts. Only onFilterFinish
        // or a later response hides it again.
        if (list != null) list.setVisibility(View.GONE);
        if (listExp != null) listExp.setVisibility(View.VISIBLE);

        showProgress(true);
    }

    /**
     * Fills the grouped adapter and hides the flat list; listExp visibility is left as it was.
     */
    @Override
    public void onLoadFinished(Loader<List<CatalogGroupItemModel>> loader, List<CatalogGroupItemModel> data) {
        if (adapter != null) {
            adapter.setData(data);
        }

        if (list != null) list.setVisibility(View.GONE);
        showProgress(false);
    }

    /**
     * Only the spinner is reset; the adapter keeps its last data.
     */
    @Override
    public void onLoaderReset(Loader<List<CatalogGroupItemModel>> loader) {
        showProgress(false);
    }

    /**
     * Unregisters before super so getActivity still returns the host.
     */
    @Override
    public void onDestroyView() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(mPrefListener);
        super.onDestroyView();
    }

    /**
     * INVISIBLE rather than GONE keeps the view's layout space, so the page does not shift when
     * loading ends.
     */
    private void showProgress(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
