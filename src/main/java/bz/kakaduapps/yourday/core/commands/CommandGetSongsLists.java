/*
 * Requests one page of a named list with the "GetList" command: limit and offset are sent as JSON
 * fields beside the list name. They are not final, so the setters can change the page of an
 * existing request before it is serialized.
 */
package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This command called in order to get lists of files available on server side.
 */
public class CommandGetSongsLists extends BaseCommandList {
	
	@Expose @SerializedName("limit") private int limit;
	@Expose @SerializedName("offset") private int offset;

	public CommandGetSongsLists(String list, int limit, int offset)
	{
		super(Constants.CMD_GET_SONGS_LIST, list);
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	public String toString()
	{
		return "CommandGetSongsLists{" +
				"limit=" + limit +
				", offset=" + offset +
				"} " + super.toString();
	}

	/**
	 * Without paging arguments, the request asks for up to 1000000 items starting at offset 0.
	 */
	public CommandGetSongsLists(String list)
	{
		super(Constants.CMD_GET_SONGS_LIST, list);
		this.limit = 1000000;
		this.offset = 0;
	}

	public int getLimit()
	{
		return limit;
	}
	
	public void setLimit(int limit)
	{
		this.limit = limit;
	}
	
	public int getOffset()
	{
		return offset;
	}
	
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
}
