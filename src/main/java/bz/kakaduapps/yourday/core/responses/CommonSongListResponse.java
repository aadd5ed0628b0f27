/*
 * Holds one server song list read from JSON: the songs fill from "items", while the list name
 * lands in the inherited list field that getTypeList returns. The protected constructor lets
 * subclasses such as the search reply reuse this layout under another command name.
 */
package bz.kakaduapps.yourday.core.responses;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.commands.BaseCommandList;
import bz.kakaduapps.yourday.core.objects.MultimediaItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Songs of one list. The list name comes in the JSON "list" key.
 */
public class CommonSongListResponse extends BaseCommandList
{
	@Expose @SerializedName("items") private MultimediaItem[] items;
	
	public CommonSongListResponse()
	{
		this(Constants.CMD_GET_SONGS_LIST_RESPONSE);
	}
	
	protected CommonSongListResponse(String command)
	{
		super(command, null);
	}
	
	public MultimediaItem[] getItems()
	{
		// Null when the JSON has no "items" key, because the field has no initializer.
		return items;
	}
	
	public String getTypeList()
	{
		return list;
	}
}
