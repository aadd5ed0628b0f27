/*
 * Renders rows of a flat song list backed by an array, using the same catalog_child_item layout
 * and fields as the grouped SongAdapter. The items array and itemSelected come from
 * BaseSongAdapterSimple. Each bind fills the id, title, type and the back, movie and delay checks,
 * and highlights the row at the selected position.
 */
package com.evrelix.yourday.ui.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapterSimple;
import com.evrelix.yourday.utils.UiUtils;

/**
 * Адаптер для отображения списка (Каталог)
 */
public class SongAdapterSimple extends BaseSongAdapterSimple {

    public SongAdapterSimple(LayoutInflater inflater, MultimediaItem[] listData, OnSongSelectionListener listener) {
        super(listener, listData, inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Nothing here checks bounds or null: position must index a non-null element of items, or
        // the bind throws.
        MultimediaItem item = items[position];

        // holder pattern
        ChildHolder holder;
        // Views are looked up once, when the row is inflated, and then cached in the tag for later
        // reuse.
        if (convertView == null) {

            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.catalog_child_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.number = (TextView) convertView.findViewById(R.id.item_number);
            holder.format = (TextView) convertView.findViewById(R.id.item_format);
            holder.bek = (CheckBox) convertView.findViewById(R.id.item_bek);
            holder.clip = (CheckBox) convertView.findViewById(R.id.item_clip);
            holder.paused = (CheckBox) convertView.findViewById(R.id.item_pause);

            convertView.setTag(holder);
        } else
            holder = (ChildHolder) convertView.getTag();

        UiUtils.applyFontSizeFromPrefs(holder.title, holder.number, holder.format);

        // set backgorund
        if (itemSelected == position) {
            convertView.setBackgroundResource(R.color.you_catalog_item_selected);
        }
        else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        holder.bek.setChecked(item.isBack());
        holder.clip.setChecked(item.isMovie());
        // Checked only when the delay is above zero.
        holder.paused.setChecked(item.getDelay() > 0);

        holder.number.setText(String.valueOf(item.getId()));
        holder.title.setText(item.getTitle());
        holder.format.setText(item.getType());

        return convertView;
    }

    // holder pattern
    private static class ChildHolder {

        public TextView title, number, format;
        public CheckBox bek,clip,paused;
    }
}
