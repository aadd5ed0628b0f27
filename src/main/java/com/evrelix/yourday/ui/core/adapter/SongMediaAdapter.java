/*
 * Renders media rows of a grouped list from CatalogGroupItemModel groups, showing each
 * MultimediaItem's id, title, album and length in the catalog_media_child_item layout.
 * BaseSongAdapter supplies the data, the inflater and the selected group and child positions, and
 * the row matching both positions is highlighted.
 */
package com.evrelix.yourday.ui.core.adapter;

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
 * Адаптер для отображения списка папок (Медиа)
 */
public class SongMediaAdapter extends BaseSongAdapter {

    public SongMediaAdapter(LayoutInflater inflater, List<CatalogGroupItemModel> listData, BaseSongAdapter.OnSongSelectionListener listener) {
        super(listener, listData, inflater);
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

        // getChild is not wrapped here, so its exceptions propagate and a null item fails at its
        // first getter.
        MultimediaItem item = (MultimediaItem) getChild(groupPosition, childPosition);

        // holder pattern
        ChildHolder holder;
        // A new row is inflated and its four views are cached in a holder on the tag. Recycled
        // rows reuse that holder.
        if (convertView == null) {

            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.catalog_media_child_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.number = (TextView) convertView.findViewById(R.id.item_number);
            holder.album = (TextView) convertView.findViewById(R.id.item_album);
            holder.duration = (TextView) convertView.findViewById(R.id.item_duration);

            convertView.setTag(holder);
        } else
            holder = (ChildHolder) convertView.getTag();

        // Font size is applied to all four texts on every bind, so recycled rows match new ones.
        UiUtils.applyFontSizeFromPrefs(holder.title, holder.number, holder.album, holder.duration);

        // set backgorund
        if (groupPosition == groupSelected && childPosition == childSelected) {
            convertView.setBackgroundResource(R.color.you_catalog_item_selected);
        }
        else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        holder.number.setText(String.valueOf(item.getId()));
        holder.title.setText(item.getTitle());
        holder.album.setText(item.getAlbum());
        // The duration view shows the item's length text.
        holder.duration.setText(item.getLength());

        return convertView;
    }

    // holder pattern
    private static class ChildHolder {

        public TextView title, number, album, duration;
    }
}
