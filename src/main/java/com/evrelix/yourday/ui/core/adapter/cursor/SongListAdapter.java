/*
 * Binds rows of a song-catalog cursor. newView inflates the catalog row and caches three text
 * views and three check boxes in a ChildHolder tag. bindView fills them from the current row's
 * columns and highlights the row whose cursor position equals itemSelected. The two column-name
 * hooks supply _id and song_id.
 */
package com.evrelix.yourday.ui.core.adapter.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrelix.yourday.R;
import com.evrelix.yourday.ui.core.adapter.cursor.base.BaseSongAdapterSimple;

public class SongListAdapter extends BaseSongAdapterSimple {

    private static class ChildHolder {
        public TextView title;
        /**
         * bek shows the has_back column, through the view with id item_bek.
         */
        public CheckBox bek;
        public CheckBox paused;
        public CheckBox clip;
        public TextView format;
        public TextView number;
    }

    @Override
    protected String onSetIndexColumnName() {
        return "_id";
    }

    @Override
    protected String onSetSingIdColumnName() {
        return "song_id";
    }

    public SongListAdapter(Context context, BaseSongAdapterSimple.OnSongSelectionListener listener) {
        super(listener, context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ChildHolder holder = new ChildHolder();
        View v = inflater.inflate(R.layout.catalog_child_item, parent, false);

        holder.title = (TextView)v.findViewById(R.id.item_title);
        holder.number = (TextView)v.findViewById(R.id.item_number);
        holder.format = (TextView)v.findViewById(R.id.item_format);
        holder.bek = (CheckBox)v.findViewById(R.id.item_bek);
        holder.clip = (CheckBox)v.findViewById(R.id.item_clip);
        holder.paused = (CheckBox)v.findViewById(R.id.item_pause);

        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Both branches set a background so that recycled views drop a stale highlight.
        if (cursor.getPosition() == itemSelected) {
            view.setBackgroundResource(R.color.you_catalog_item_selected);
        } else {
            view.setBackgroundResource(R.color.transparent);
        }

        ChildHolder holder = (ChildHolder) view.getTag();
        // has_back and has_video check their boxes only for exactly 1, while is_paused checks for
        // any value above 0. So a value of 2 checks paused but leaves bek and clip unchecked.
        holder.bek.setChecked(cursor.getInt(cursor.getColumnIndex("has_back")) == 1);
        holder.clip.setChecked(cursor.getInt(cursor.getColumnIndex("has_video")) == 1);
        holder.paused.setChecked(cursor.getInt(cursor.getColumnIndex("is_paused")) > 0);
        // song_id is read as an int here, so a non-numeric value cannot show as typed text.
        holder.number.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("song_id"))));
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title_song")));
        holder.format.setText(cursor.getString(cursor.getColumnIndex("song_type")));
    }

}
