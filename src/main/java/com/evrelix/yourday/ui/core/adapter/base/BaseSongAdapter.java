/*
 * Feeds an AnimatedExpandableListView with songs grouped into catalog groups and tracks one
 * selected song by group and child index. Two lists are kept: items is what the list shows, and
 * itemsAll is the unfiltered source that each search starts from. setData resets both lists.
 * Searching goes through Android's Filter. filterData packs the query and flags into a JSON
 * string, performFiltering builds new groups from itemsAll, and publishResults swaps items and
 * clears a selection that no longer points at the same song. Only the group header view is built
 * here, and selection changes and finished filters are reported to OnSongSelectionListener.
 */
package com.evrelix.yourday.ui.core.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.idunnololz.widgets.AnimatedExpandableListView;
import com.evrelix.yourday.R;
import com.evrelix.yourday.core.models.CatalogGroupItemModel;
import com.evrelix.yourday.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSongAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements Filterable {

    /**
     * May be null; every call on it is guarded.
     */
    protected final OnSongSelectionListener listener;
    protected final LayoutInflater inflater;

    /**
     * The constructor and both setData methods make these the same list, and only publishResults
     * makes items differ from itemsAll.
     */
    protected List<CatalogGroupItemModel> items, itemsAll;
    /**
     * -1 in either field means no selection; the indexes point into items, not itemsAll.
     */
    protected int groupSelected = -1, childSelected = -1;

    protected ItemFilter filter = new ItemFilter();

    /**
     * Any failure, such as -1 indexes, indexes past the shown list or a null items, is caught and
     * gives -1.
     */
    public long getCurrentSelectedItemId(){
        try { return items.get(groupSelected).getItems().get(childSelected).getId(); }
        catch (Exception e) { return -1; }
    }

    public int getCurrentSelectedItemIndex(){
        try { return items.get(groupSelected).getItems().get(childSelected).getIndex(); }
        catch (Exception e) { return -1; }
    }

    public MultimediaItem getCurrentSelectedItem(){
        try { return items.get(groupSelected).getItems().get(childSelected); }
        catch (Exception e) { return null; }
    }

    /**
     * Group ids are plain positions, and these shift whenever a filter drops or regroups groups.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    public BaseSongAdapter(OnSongSelectionListener listener, List<CatalogGroupItemModel> catalogItems, LayoutInflater inflater) {
        this.listener = listener;
        this.items = catalogItems;
        this.itemsAll = catalogItems;
        this.inflater = inflater;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Gives -1, not 0, for null items or a group past the end; for example, with 2 groups,
        // groupPosition 2 gives -1.
        return items != null && items.size() > groupPosition ? items.get(groupPosition).getItems().size() : -1;
    }

    @Override
    public int getGroupCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items != null && items.size() > groupPosition ? items.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no range check here, so callers must pass positions that exist in items.
        return items.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return items.get(groupPosition).getItems().get(childPosition).getId();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the title view in the row's tag so that recycled rows skip findViewById.
     */
    protected static class GroupHolder {
        public TextView title;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        CatalogGroupItemModel model = (CatalogGroupItemModel) getGroup(groupPosition);

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.catalog_group_item, parent, false);
            holder.title = (TextView)convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Applied on every bind, not only on inflate, so recycled rows also pick up the current
        // preference.
        UiUtils.applyFontSizeFromPrefs(holder.title);
        holder.title.setText(model.getName());

        return convertView;
    }

    /**
     * Works as a toggle. With (1,3) selected, setSelection(1,3) clears both to -1, while
     * setSelection(1,4) moves the selection. The listener flag uses the cleared childSelected, so
     * clearing always reports false.
     */
    public void setSelection(int groupPosition, int childPosition) {
        if (childSelected == childPosition && groupSelected == groupPosition) {
            groupSelected = childSelected = -1;
        } else {
            groupSelected = groupPosition;
            childSelected = childPosition;
        }

        notifyDataSetChanged();

        if (listener != null) listener.onSongSelected(childSelected >= 0 && groupPosition >= 0);
    }

    /**
     * The selection indexes are left as they are and now index into the new list.
     */
    public void setData(List<CatalogGroupItemModel> data) {
        items = data;
        itemsAll = data;

        notifyDataSetChanged();
    }

    /**
     * Groups songs by artist, with groups in first-seen order. For example, songs A (X), B (Y), C
     * (X) give groups X[A, C] and Y[B]. Each song scans the existing groups linearly. Null data
     * gives an empty list.
     */
    public void setData(MultimediaItem[] data) {
        items = new ArrayList<>();
        if (data != null) {
            CatalogGroupItemModel model;
            for (MultimediaItem item : data) {
                model = null;
                for (CatalogGroupItemModel grpModel : items) {
                    if (grpModel.getName().equals(item.getArtist())) {
                        model = grpModel;
                        break;
                    }
                }

                if (model == null) {
                    items.add(model = new CatalogGroupItemModel(item.getArtist(), null));
                }

                model.addSong(item);
            }
        }
        // Both fields share one list, so the next search starts from the full grouping.
        itemsAll = items;

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Under Android's Filter, performFiltering runs on a worker thread and publishResults on the
     * UI thread. The only shared state it reads there is itemsAll.
     */
    public class ItemFilter extends Filter {

        // The query and the search flags are passed to the filter as a JSON constraint
        public void filterData(String query, boolean artist, boolean title, boolean number) {
            JSONObject object = new JSONObject();
            try {
                object.put("text", query);
                object.put("artist", artist);
                object.put("title", title);
                object.put("number", number);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // filter() returns at once, and the result arrives later through publishResults.
            filter(object.toString());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // A null or very short constraint, or no source list, returns the full list unchanged.
            if (constraint == null || constraint.length() < 3 || itemsAll == null) {
                result.values = itemsAll;
                result.count = itemsAll != null ? itemsAll.size() : 0;
                return result;
            }

            try {
                JSONObject object = new JSONObject(constraint.toString());
                String text = object.getString("text");
                boolean artist = object.getBoolean("artist");
                boolean title = object.getBoolean("title");
                boolean number = object.getBoolean("number");

                // A text of fewer than 2 characters, or no search flag set, also shows everything;
                // for example, "a" shows all songs.
                if (text == null || text.length() < 2 || (!artist && !title && !number)) {
                    result.values = itemsAll;
                    result.count = itemsAll != null ? itemsAll.size() : 0;
                    return result;
                }

                // Lowercasing both sides makes artist and title matches case-insensitive. Number
                // search compares the id's digits as text, so "12" matches ids 12, 112 and 1203.
                text = text.toLowerCase();
                List<CatalogGroupItemModel> filterModels = new ArrayList<>(itemsAll.size());

                List<MultimediaItem> models;

                for (CatalogGroupItemModel model : itemsAll) {
                    models = new ArrayList<>();
                    // Each group is searched through getItemsAll, and its matches go into a new
                    // group, so the full list's groups keep all their songs.
                    for (MultimediaItem item : model.getItemsAll()) {
                        // The else-if chain adds each song at most once, even when several fields
                        // match.
                        if (artist && item.getArtist().toLowerCase().contains(text)) {
                            models.add(item);
                        } else if (title && item.getTitle().toLowerCase().contains(text)) {
                            models.add(item);
                        } else if (number && String.valueOf(item.getId()).contains(text)) {
                            models.add(item);
                        }
                    }

                    // Groups with no matches are dropped, so a group whose songs all miss
                    // disappears from the shown list.
                    if (models.size() > 0) {
                        filterModels.add(new CatalogGroupItemModel(model.getName(), models));
                    }
                }

                result.values = filterModels;
                // The count is the number of groups, not of songs.
                result.count = filterModels.size();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only items changes here. itemsAll stays the source for the next search. The
            // selection indexes point into the shown list, so a selection that now names another
            // song, or none, is cleared.
            MultimediaItem selected = getCurrentSelectedItem();
            items = ((List<CatalogGroupItemModel>) results.values);
            // The comparison is by reference. Filtered groups hold the same song objects as
            // itemsAll, so a song still at the same indexes stays selected.
            if (selected != null && getCurrentSelectedItem() != selected) {
                groupSelected = childSelected = -1;
                if (listener != null) listener.onSongSelected(false);
            }
            // The listener hears of the finished filter before the list rebinds.
            if (listener != null) listener.onFilterFinish();
            notifyDataSetChanged();
        }

    }

    /**
     * onSongSelected carries whether a song is selected after a change. onFilterFinish follows
     * each published filter result.
     */
    public interface OnSongSelectionListener {

        void onSongSelected(boolean selected);
        void onFilterFinish();

    }

}
