/*
 * Searches a named list for text with the "Search" command, sending limit, offset, the text and
 * four flags that choose which song fields to look in. Every value is final and is set once by a
 * constructor.
 */
package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This command will search specified text in all tags of song in specific songs list.
 */
public class CommandSearch extends BaseCommandList {
	
	@Expose @SerializedName("limit") private final int limit;
	@Expose @SerializedName("offset") private final int offset;
	@Expose @SerializedName("text") private final String searchText;
	/**
	 * The four flags go out as separate boolean keys: in_artist, in_title, in_text and in_number.
	 */
	@Expose @SerializedName("in_artist") private final boolean inArtist;
	@Expose @SerializedName("in_title") private final boolean inTitle;
	@Expose @SerializedName("in_text") private final boolean inText;
	@Expose @SerializedName("in_number") private final boolean inNumber;

	public CommandSearch(String list, int limit, int offset, String text, boolean inArtist,
	                     boolean inTitle, boolean inText, boolean inNumber)
	{
		super(Constants.CMD_SEARCH, list);
		this.limit = limit;
		this.offset = offset;
		this.searchText = text;
		this.inArtist = inArtist;
		this.inTitle = inTitle;
		this.inText = inText;
		this.inNumber = inNumber;
	}
	
	/**
	 * This is the same search without paging: limit becomes 1000000 and offset 0, as in the short
	 * CommandGetSongsLists constructor.
	 */
	public CommandSearch(String list, String text, boolean inArtist, boolean inTitle,
	                     boolean inText, boolean inNumber)
	{
		super(Constants.CMD_SEARCH, list);
		this.searchText = text;
		this.inArtist = inArtist;
		this.inTitle = inTitle;
		this.inText = inText;
		this.inNumber = inNumber;
		this.limit = 1000000;
		this.offset = 0;
	}

	public int getLimit()
	{
		return limit;
	}
	
	public int getOffset()
	{
		return offset;
	}
}
