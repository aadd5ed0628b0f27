package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This command will set duration of pause for a track in specific list.
 */
public class CommandPauseTrack extends BaseCommandTrack
{
	/**
	 * Serialized as "pause" although the field is named value. Renaming the field does not change
	 * the wire key.
	 */
	@Expose @SerializedName("pause") private final int value;
	
	public CommandPauseTrack(String list, long idSong, int value)
	{
		super(Constants.CMD_SET_PAUSE_DURATION, list, idSong);
		this.value = value;
	}
}
