package bz.kakaduapps.yourday.core.responses;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.commands.BaseCommand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's Pause announcement. value is true when the player is now paused.
 */
public class CommonPauseResponse extends BaseCommand
{
	@Expose @SerializedName("value") private boolean value;
	
	public CommonPauseResponse()
	{
		super(Constants.CMD_SET_PAUSE);
	}
	
	public boolean isValue()
	{
		return value;
	}
}
