/*
 * Asks the server to move one song of a list up or down, sending a direction string under
 * "direction" beside list and id.
 */
package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This command will move track (file) up or down in current playback list.
 */
public class CommandMoveTrack extends BaseCommandTrack
{
	@Expose @SerializedName("direction") private final String direction;
	
	public CommandMoveTrack(String list, String direction, long idSong)
	{
		super(Constants.CMD_MOVE_SONG_UP_DOWN, list, idSong);
		this.direction = direction;
	}

	/**
	 * A true moveDown sends "down"; false sends "up".
	 */
	public CommandMoveTrack(String list, boolean moveDown, long idSong)
	{
		super(Constants.CMD_MOVE_SONG_UP_DOWN, list, idSong);
		this.direction = moveDown ? "down" : "up";
	}
}
