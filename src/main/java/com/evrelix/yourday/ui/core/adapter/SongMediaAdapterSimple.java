/*
 * Renders rows of a flat media list from a MultimediaItem array, using the same layout as
 * SongMediaAdapter but filling only title, album and length. The item_number view is never looked
 * up or set here, so it keeps what the layout defines. The items array and itemSelected come from
 * BaseSongAdapterSimple.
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
 * Адаптер для отображения списка папок (Медиа)
 */
public class SongMediaAdapterSimple extends BaseSongAdapterSimple {

    public SongMediaAdapterSimple(LayoutInflater inflater, MultimediaItem[] listData, BaseSongAdapterSimple.OnSongSelectionListener listener) {
        super(listener, listData, inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // position must index a non-null element of items, or the bind throws.
        MultimediaItem item = items[position];

        // holder pattern
        ChildHolder holder;
        // Only the three bound views are cached in the holder, when the row is first inflated.
        if (convertView == null) {

            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.catalog_media_child_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.album = (TextView) convertView.findViewById(R.id.item_album);
            holder.duration = (TextView) convertView.findViewById(R.id.item_duration);

            convertView.setTag(holder);
        } else
            holder = (ChildHolder) convertView.getTag();

        // Font size is reapplied on each bind, so reused rows look the same as new ones.
        UiUtils.applyFontSizeFromPrefs(holder.title, holder.album, holder.duration);

        // set backgorund
        if (position == itemSelected) {
            convertView.setBackgroundResource(R.color.you_catalog_item_selected);
        }
        else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        holder.title.setText(item.getTitle());
        holder.album.setText(item.getAlbum());
        holder.duration.setText(item.getLength());

        return convertView;
    }

    // holder pattern
    private static class ChildHolder {

        public TextView title, album, duration;
    }
}
