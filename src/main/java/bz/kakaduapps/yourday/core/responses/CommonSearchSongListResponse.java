package bz.kakaduapps.yourday.core.responses;

import bz.kakaduapps.yourday.core.Constants;

/**
 * Songs of one list that match a search.
 */
public class CommonSearchSongListResponse extends CommonSongListResponse
{
	public CommonSearchSongListResponse()
	{
		super(Constants.CMD_SEARCH_RESPONSE);
	}
}
