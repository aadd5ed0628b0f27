package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

/**
 * This command will start playing media file from specific playback list
 * by given file identifier.
 */
public class CommandPlayTrack extends BaseCommandTrack
{
	/**
	 * Names both the list and the id of the track to play in it.
	 */
	public CommandPlayTrack(String list, long idSong)
	{
		super(Constants.CMD_PLAY_SONG, list, idSong);
	}
}
