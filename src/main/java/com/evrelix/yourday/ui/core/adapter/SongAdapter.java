/*
 * Renders a child row of a grouped catalog list, binding one MultimediaItem from the
 * CatalogGroupItemModel groups that BaseSongAdapter holds. Each row shows the item's id, title and
 * type, and three check boxes for back, movie and a positive delay. The row whose group and child
 * positions both match the base class's selection gets the highlight color.
 */
package com.evrelix.yourday.ui.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.models.CatalogGroupItemModel;
import com.evrelix.yourday.ui.core.adapter.base.BaseSongAdapter;
import com.evrelix.yourday.utils.UiUtils;

import java.util.List;

/**
 * Адаптер для отображения списка папок (Каталог)
 */
public class SongAdapter extends BaseSongAdapter {

    public SongAdapter(LayoutInflater inflater, List<CatalogGroupItemModel> listData, BaseSongAdapter.OnSongSelectionListener listener) {
        super(listener, listData, inflater);
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

        // If getChild fails, the error is logged and item stays null. The row is then still
        // returned, keeping the texts and checks it already had.
        MultimediaItem item = null;
        try {
            item = (MultimediaItem) getChild(groupPosition, childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // holder pattern
        ChildHolder holder;
        // Views are inflated and looked up only for a new row. A recycled row gets its holder back
        // from the view tag, which saves repeated findViewById calls.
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

        // Font size is applied on every bind, not only on inflate, so recycled rows get the same
        // treatment as new ones.
        UiUtils.applyFontSizeFromPrefs(holder.title, holder.number, holder.format);

        // set backgorund
        if (groupPosition == groupSelected && childPosition == childSelected) {
            convertView.setBackgroundResource(R.color.you_catalog_item_selected);
        }
        else {
            convertView.setBackgroundResource(R.color.transparent);
        }

        if (item != null) {
            holder.bek.setChecked(item.isBack());
            holder.clip.setChecked(item.isMovie());
            // Checked only for a delay above zero, so a delay of 0 or a negative one leaves the
            // box clear.
            holder.paused.setChecked(item.getDelay() > 0);

            // The id is shown as plain digits, for example 42 becomes "42".
            holder.number.setText(String.valueOf(item.getId()));
            holder.title.setText(item.getTitle());
            holder.format.setText(item.getType());
        }

        return convertView;
    }

    // holder pattern
    private static class ChildHolder {

        public TextView title, number, format;
        public CheckBox bek,clip,paused;
    }
}
