/*
 * Backs a flat list of songs held in an array, with at most one selected position. setSelection
 * toggles that position and tells the listener. The getCurrentSelected methods read the selected
 * song and fall back to -1 or null. setData swaps the array and keeps the selection only if the
 * same song id still sits at that position. The class is abstract and does not implement getView,
 * so row views come from subclasses through inflater.
 */
package com.evrelix.yourday.ui.core.adapter.base;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

public abstract class BaseSongAdapterSimple extends BaseAdapter {

    protected final OnSongSelectionListener listener;
    protected final LayoutInflater inflater;

    protected MultimediaItem[] items;
    /**
     * -1 means nothing is selected.
     */
    protected int itemSelected = -1;

    @Override
    public Object getItem(int position) {
        return items != null && items.length > position ? items[position] : null;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public long getItemId(int position) {
        // A position past the end, or a null array, gives -1.
        return items != null && items.length > position ? items[position].getId() : -1;
    }

    public BaseSongAdapterSimple(OnSongSelectionListener listener, MultimediaItem[] catalogItems, LayoutInflater inflater) {
        this.listener = listener;
        this.items = catalogItems;
        this.inflater = inflater;
    }

    /**
     * Works as a toggle. With 2 selected, setSelection(2) clears to -1, while setSelection(5)
     * selects 5.
     */
    public void setSelection(int position) {
        if (itemSelected != position) {
            itemSelected = position;
        } else {
            itemSelected = -1;
        }

        notifyDataSetChanged();

        if (listener != null) listener.onSongSelected(itemSelected >= 0);
    }

    /**
     * A -1 selection, a position past the end or a null array is caught and gives -1.
     */
    public long getCurrentSelectedItemId() {
        try {
            return items[itemSelected].getId();
        } catch (Exception e) {
            return -1;
        }
    }

    public int getCurrentSelectedItemIndex() {
        try {
            return items[itemSelected].getIndex();
        } catch (Exception e) {
            return -1;
        }
    }

    public MultimediaItem getCurrentSelectedItem() {
        try {
            return items[itemSelected];
        } catch (Exception e) {
            return null;
        }
    }

    public void setData(MultimediaItem[] data) {
        // itemSelected is kept while the same song stands at that position, and else cleared.
        MultimediaItem selected = getCurrentSelectedItem();
        items = data;
        // Matching is by id, not reference. If position 3 held id 40 and the new array has id 40
        // there, the selection stays. If it holds id 41, or the array has only 3 items, the
        // selection is cleared and the listener gets false.
        if (selected != null && (getCurrentSelectedItem() == null || getCurrentSelectedItem().getId() != selected.getId())) {
            itemSelected = -1;
            if (listener != null) listener.onSongSelected(false);
        }

        notifyDataSetChanged();
    }

    public interface OnSongSelectionListener {

        void onSongSelected(boolean selected);

    }

}
