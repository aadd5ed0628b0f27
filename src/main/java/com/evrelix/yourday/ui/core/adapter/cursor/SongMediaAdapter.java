/*
 * Binds rows of a media cursor. newView inflates the media row and caches title, album and
 * duration views in a ChildHolder tag. bindView fills them from the title_song, album and
 * song_length columns and highlights the row whose cursor position equals itemSelected. Both
 * column-name hooks supply _id.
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

public class SongMediaAdapter extends BaseSongAdapterSimple {

    private static class ChildHolder {
        public TextView title;
        public TextView album;
        public TextView duration;
    }

    @Override
    protected String onSetIndexColumnName() {
        return "_id";
    }

    @Override
    protected String onSetSingIdColumnName() {
        // The same _id column serves as both the index and the song id.
        return "_id";
    }

    public SongMediaAdapter(Context context, BaseSongAdapterSimple.OnSongSelectionListener listener) {
        super(listener, context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ChildHolder holder = new ChildHolder();
        View v = inflater.inflate(R.layout.catalog_media_child_item, parent, false);

        holder.title = (TextView)v.findViewById(R.id.item_title);
        holder.album = (TextView)v.findViewById(R.id.item_album);
        holder.duration = (TextView)v.findViewById(R.id.item_duration);

        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Both branches set a background so that a recycled view does not keep an old highlight.
        if (cursor.getPosition() == itemSelected) {
            view.setBackgroundResource(R.color.you_catalog_item_selected);
        } else {
            view.setBackgroundResource(R.color.transparent);
        }

        ChildHolder holder = (ChildHolder) view.getTag();
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title_song")));
        holder.album.setText(cursor.getString(cursor.getColumnIndex("album")));
        // song_length is read as an int, and MultimediaItem.getLengthString turns it into the
        // shown text.
        holder.duration.setText(MultimediaItem.getLengthString(cursor.getInt(cursor.getColumnIndex("song_length"))));
    }

}
