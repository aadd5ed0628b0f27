/*
 * Holds the server's reply to the password check as Gson fills it from JSON. The no-argument
 * constructor sets the reply's command name, and the "correct" and "full_version" keys map onto
 * two flags.
 */
package bz.kakaduapps.yourday.core.responses;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.commands.BaseCommand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the password check, with the server's full-version flag.
 */
public class CommonPassCheckResponse extends BaseCommand
{
	@Expose @SerializedName("correct") private boolean correct;
	/**
	 * Stays false when the reply omits the key, as in a reply that carries only "correct".
	 */
	@Expose @SerializedName("full_version") private boolean fullVersion;
	
	public CommonPassCheckResponse()
	{
		super(Constants.CMD_CHECK_PASSWORD_RESPONSE);
	}
	
	public boolean isCorrect()
	{
		return correct;
	}
	
	public boolean isFullVersion()
	{
		return fullVersion;
	}
}
