package bz.kakaduapps.yourday.core.responses;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.commands.BaseCommand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the connection test: the server's name and whether a remote may connect.
 */
public class ConnectionTestResponse extends BaseCommand
{
	@Expose @SerializedName("name") private String serverName;
	@Expose @SerializedName("can_connect") private boolean canConnect;
	
	public ConnectionTestResponse()
	{
		super(Constants.CMD_CONNECTION_TEST_RESPONSE);
	}
	
	public String getServerName()
	{
		return serverName;
	}
	
	public boolean isCanConnect()
	{
		return canConnect;
	}
}
