/*
 * Carries the password to check as a command: the constructor fixes the command name from
 * Constants, and Gson writes the exposed field under the "password" key.
 */
package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Checks the password of the remote against the server's.
 */
public class CommandCheckPassword extends BaseCommand
{
	@Expose @SerializedName("password") private final String password;
	
	public CommandCheckPassword(String password)
	{
		super(Constants.CMD_CHECK_PASSWORD);
		this.password = password;
	}
}
