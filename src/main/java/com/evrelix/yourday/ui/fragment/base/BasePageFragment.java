/*
 * Abstract base for song-list pages that can show one flat list, one expandable list, or both.
 * Subclasses supply the layout and the two adapters. onCreateView wires whichever views the layout
 * contains. The update methods push a response into one adapter and show that view while hiding
 * the other. The selection getters then read from whichever view is visible. While the view
 * exists, a default-preferences listener refreshes both adapters when the catalog font size
 * changes.
 */
package com.evrelix.yourday.ui.fragment.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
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
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;

public abstract class BasePageFragment extends BasePage
        implements ExpandableListView.OnChildClickListener, BaseSongAdapterSimple.OnSongSelectionListener,
        BaseSongAdapter.OnSongSelectionListener, AdapterView.OnItemClickListener {

    /**
     * Null when the layout has no R.id.list; adapterSimple is only created when this view exists.
     */
    protected ListView list;
    protected BaseSongAdapterSimple adapterSimple;

    /**
     * Null when the layout has no R.id.list_exp; adapter is only created when this view exists.
     */
    protected AnimatedExpandableListView listExp;
    protected BaseSongAdapter adapter;

    /**
     * Held in a field so it stays reachable, because SharedPreferences keeps registered listeners
     * only through weak references.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the font-size key matters; notifyDataSetChanged makes each visible row re-bind,
            // so the new size takes effect.
            if ("catalog_font_size".equals(key)) {
                if (listExp != null && adapter != null) {
                    // post queues the refresh on the view's UI-thread message queue, because the
                    // preference callback is not tied to a layout pass.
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(onSetLayoutRes(), container, false);

        listExp = (AnimatedExpandableListView) view.findViewById(R.id.list_exp);
        list = (ListView) view.findViewById(R.id.list);

        if (listExp != null) {
            // Replaces the default group toggle with the animated expand or collapse.
            listExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (listExp.isGroupExpanded(groupPosition)) {
                        listExp.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listExp.expandGroupWithAnimation(groupPosition);
                    }
                    // Returning true consumes the click, so the list does not also run its own
                    // non-animated toggle.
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

        // Paired with the unregister in onDestroyView, so the listener lives exactly as long as
        // the view.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(mPrefListener);

        return view;
    }

    /**
     * The adapter tracks the selected child; returning true marks the click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        adapter.setSelection(groupPosition, childPosition);

        return true;
    }

    /**
     * Responses whose command is anything but "Search" go to the grouped view when it exists;
     * otherwise the flat adapter takes them. For example, command "Search" with both adapters
     * present fills the flat list and hides the expandable one. When neither branch applies,
     * nothing changes.
     */
    @Override
    public void updateSongList(CommonSongListResponse response) {
        boolean isNotSearch = !response.getCommand().equals("Search");

        if (adapter != null && isNotSearch) {
            adapter.setData(response.getItems());

            if (listExp != null) listExp.setVisibility(View.VISIBLE);
            if (list != null) list.setVisibility(View.GONE);
        } else if (adapterSimple != null) {
            adapterSimple.setData(response.getItems());

            if (listExp != null) listExp.setVisibility(View.GONE);
            if (list != null) list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapterSimple != null) {
            adapterSimple.setSelection(position);
        }
    }

    /**
     * The flat adapter takes priority here. The grouped adapter is used only when there is no flat
     * list and the command is not "Search".
     */
    @Override
    public void updateSearchSongList(CommonSearchSongListResponse response) {
        boolean isNotSearch = !response.getCommand().equals("Search");

        if (adapterSimple != null) {
            adapterSimple.setData(response.getItems());

            if (listExp != null) listExp.setVisibility(View.GONE);
            if (list != null) list.setVisibility(View.VISIBLE);
        } else if (adapter != null && isNotSearch) {
            adapter.setData(response.getItems());

            if (listExp != null) listExp.setVisibility(View.VISIBLE);
            if (list != null) list.setVisibility(View.GONE);
        }
    }

    /**
     * The flat list wins only while it is visible; otherwise the grouped adapter is asked. The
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
     * Unregisters before super, while getActivity still returns the host, so it reaches the same
     * preferences object it registered with.
     */
    @Override
    public void onDestroyView() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(mPrefListener);
        super.onDestroyView();
    }

    protected abstract int onSetLayoutRes();

    protected abstract BaseSongAdapter onSetSongAdapter(LayoutInflater inflater);

    protected abstract BaseSongAdapterSimple onSetSongAdapterSimple(LayoutInflater inflater);
}
