package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

/**
 * This command adds a song from specific list to the favorites.
 */
public class CommandAddToFavor extends BaseCommandTrack {
	/**
	 * Sends the source list and id; the command name itself selects favorites.
	 */
	public CommandAddToFavor(String list, long idSong)
	{
		super(Constants.CMD_ADD_TO_FAVORITES, list, idSong);
	}
}
