/*
 * Builds the "Remove" command naming one song by its id within a list.
 */
package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

public class CommandRemoveTrack extends BaseCommandTrack
{
	public CommandRemoveTrack(String list, long idSong)
	{
		super(Constants.CMD_REMOVE_THE_SONG, list, idSong);
	}
}
