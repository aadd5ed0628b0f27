/*
 * Binds rows of a song-history cursor. newView inflates the history row and caches its three text
 * views in a ChildHolder tag. bindView fills them from the title_song, song_id and time_play
 * columns of the current row. The row whose cursor position equals itemSelected gets the selected
 * background, and all others get a transparent one. The two column-name hooks supply _id and
 * song_id.
 */
package com.evrelix.yourday.ui.core.adapter.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.evrelix.yourday.R;
import com.evrelix.yourday.ui.core.adapter.cursor.base.BaseSongAdapterSimple;

public class SongHistoryAdapter extends BaseSongAdapterSimple {

    private static class ChildHolder {
        public TextView title;
        public TextView number;
        public TextView time;
    }

    @Override
    protected String onSetIndexColumnName() {
        return "_id";
    }

    @Override
    protected String onSetSingIdColumnName() {
        return "song_id";
    }

    public SongHistoryAdapter(Context context, BaseSongAdapterSimple.OnSongSelectionListener listener) {
        super(listener, context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ChildHolder holder = new ChildHolder();
        View v = inflater.inflate(R.layout.catalog_history_child_item, parent, false);

        holder.title = (TextView)v.findViewById(R.id.item_title);
        holder.number = (TextView)v.findViewById(R.id.item_number);
        // The play time goes into the view with id item_format.
        holder.time = (TextView)v.findViewById(R.id.item_format);

        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The background is set in both branches because views are recycled, and a reused view
        // would otherwise keep an old highlight.
        if (cursor.getPosition() == itemSelected) {
            view.setBackgroundResource(R.color.you_catalog_item_selected);
        } else {
            view.setBackgroundResource(R.color.transparent);
        }

        ChildHolder holder = (ChildHolder) view.getTag();
        // getColumnIndex gives -1 for a missing column, and reading index -1 fails, so the cursor
        // must contain title_song, song_id and time_play.
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title_song")));
        holder.number.setText(String.valueOf(cursor.getString(cursor.getColumnIndex("song_id"))));
        holder.time.setText(MultimediaItem.getLengthString(cursor.getInt(cursor.getColumnIndex("time_play"))));
    }

}
