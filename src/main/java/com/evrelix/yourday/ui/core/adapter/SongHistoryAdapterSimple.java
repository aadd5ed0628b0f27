/*
 * Renders rows of a flat history list from a MultimediaItem array, showing the id, title and play
 * duration text in the same layout as SongHistoryAdapter. The items array and itemSelected come
 * from BaseSongAdapterSimple, and the row at the selected position gets the highlight color.
 */
package com.evrelix.yourday.ui.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;
import com.evrelix.yourday.utils.UiUtils;

/**
 * Адаптер для отображения списка (История)
 */
public class SongHistoryAdapterSimple extends BaseSongAdapterSimple {

    public SongHistoryAdapterSimple(LayoutInflater inflater, MultimediaItem[] listData, OnSongSelectionListener listener) {
        super(listener, listData, inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // position must index a non-null element of items, and nothing here checks it.
        MultimediaItem item = items[position];

        // holder pattern
        ChildHolder holder;
        if (convertView == null) {

            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.catalog_history_child_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.number = (TextView) convertView.findViewById(R.id.item_number);
            // The duration text uses the view whose id is item_format.
            holder.time = (TextView) convertView.findViewById(R.id.item_format);

            convertView.setTag(holder);
        } else
            holder = (ChildHolder) convertView.getTag();

        UiUtils.applyFontSizeFromPrefs(holder.title, holder.number, holder.time);

        // set backgorund
        if (position == itemSelected) {
            convertView.setBackgroundResource(R.color.you_catalog_item_selected);
        }
        else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        holder.number.setText(String.valueOf(item.getId()));
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getPlayDurationString());

        return convertView;
    }

    // holder pattern
    private static class ChildHolder {

        public TextView title, number, time;
    }
}
