/*
 * Wraps a song cursor in a list adapter that tracks at most one selected row and reads that row's
 * song id and index columns from the cursor. Subclasses supply the two column names. setSelection
 * toggles the selected row and tells the listener whether anything is selected.
 */
package com.evrelix.yourday.ui.core.adapter.cursor.base;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;

public abstract class BaseSongAdapterSimple extends CursorAdapter {

    public interface OnSongSelectionListener{
        void onSongSelected(boolean selected);
    }

    protected final OnSongSelectionListener listener;

    protected final LayoutInflater inflater;
    protected final String songId;
    protected int itemSelected = -1;
    protected final String index;


    public BaseSongAdapterSimple(OnSongSelectionListener listener, Context context) {
        // Starts with no cursor and no auto-requery, so a cursor has to be supplied later.
        super(context, null, false);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // These abstract methods run inside this constructor, before the subclass's own field
        // initializers, so implementations should return constants.
        songId = onSetSingIdColumnName();
        index = onSetIndexColumnName();
    }

    protected abstract String onSetSingIdColumnName();
    protected abstract String onSetIndexColumnName();

    /**
     * Toggles the row. With row 3 selected, setSelection(3) clears to -1 and the listener gets
     * false, while setSelection(5) selects 5 and it gets true. The list is redrawn before the
     * listener is told.
     */
    public void setSelection(int index){
        if(itemSelected!=index){
            itemSelected = index;
        }else itemSelected = -1;
        notifyDataSetChanged();

        if(listener!=null) listener.onSongSelected(itemSelected>=0);
    }

    public long getCurrentSelectedItemId(){
        try{
            Cursor c = getCursor();
            // With nothing selected, moveToPosition(-1) fails and -1 is returned. A missing column
            // makes getColumnIndex give -1, getLong then throws, and the catch also yields -1.
            if(c!=null && !c.isClosed() && c.moveToPosition(itemSelected) ){
                return c.getLong(c.getColumnIndex(songId));
            }
        }catch (Exception e){ }
        return -1;
    }

    public long getCurrentSelectedItemIndex(){
        try{
            Cursor c = getCursor();
            if(c!=null && !c.isClosed() && c.moveToPosition(itemSelected) ){
                return c.getLong(c.getColumnIndex(index));
            }
        }catch (Exception e){ }
        return -1;
    }

}
