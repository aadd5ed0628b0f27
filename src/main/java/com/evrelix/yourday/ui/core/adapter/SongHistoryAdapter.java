/*
 * Renders history rows of a grouped list, showing each MultimediaItem's id, title and play
 * duration text in the catalog_history_child_item layout. BaseSongAdapter supplies the group data,
 * the inflater and the selected group and child positions, and the row matching both positions is
 * highlighted.
 */
package com.evrelix.yourday.ui.core.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.models.CatalogGroupItemModel;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.utils.UiUtils;

import java.util.List;

/**
 * Адаптер для отображения списка (История)
 */
public class SongHistoryAdapter extends BaseSongAdapter {

    public SongHistoryAdapter(LayoutInflater inflater, List<CatalogGroupItemModel> listData, OnSongSelectionListener listener) {
        super(listener, listData, inflater);
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

        // Unlike in SongAdapter, this call is not guarded, so an exception from getChild reaches
        // the list, and a null item fails at its first getter.
        MultimediaItem item = (MultimediaItem) getChild(groupPosition, childPosition);

        // holder pattern
        ChildHolder holder;
        if (convertView == null) {

            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.catalog_history_child_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.number = (TextView) convertView.findViewById(R.id.item_number);
            // In the history layout, the duration text goes into the view whose id is item_format.
            holder.time = (TextView) convertView.findViewById(R.id.item_format);

            convertView.setTag(holder);
        } else
            holder = (ChildHolder) convertView.getTag();

        // Reapplied on every bind so recycled rows match new ones.
        UiUtils.applyFontSizeFromPrefs(holder.title, holder.number, holder.time);

        // set backgorund
        if (groupPosition == groupSelected && childPosition == childSelected) {
            convertView.setBackgroundResource(R.color.you_catalog_item_selected);
        }
        else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        holder.number.setText(String.valueOf(item.getId()));
        holder.title.setText(item.getTitle());
        // Logs the duration string and its raw value under the tag TEST on every bind.
        Log.i("TEST", "play = "+item.getPlayDurationString() + "; d="+item.getPlayDuration());
        holder.time.setText(item.getPlayDurationString());

        return convertView;
    }

    // holder pattern
    private static class ChildHolder {

        public TextView title, number, time;
    }
}
