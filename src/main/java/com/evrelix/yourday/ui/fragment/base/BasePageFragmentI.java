/*
 * Contract for a song-list page: take a song list or a search result, and report the selected
 * item's id, object and index.
 */
package com.evrelix.yourday.ui.fragment.base;

import bz.kakaduapps.yourday.core.objects.MultimediaItem;
import bz.kakaduapps.yourday.core.responses.CommonSearchSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonSongListResponse;

public interface BasePageFragmentI {
    void updateSongList(CommonSongListResponse response);

    void updateSearchSongList(CommonSearchSongListResponse response);

    long getCurrentItemId();

    MultimediaItem getCurrentItem();

    long getCurrentItemIndex();
}
