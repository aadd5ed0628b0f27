/*
 * Callback interface whose single method reports whether a song is currently selected.
 */
package com.evrelix.yourday.ui.core.adapter.cursor;

public interface OnSongSelectionListener {

    void onSongSelected(boolean selected);

}
