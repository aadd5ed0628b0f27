package bz.kakaduapps.yourday.core.networkscaner;

/**
 * The Class ServerItem.
 */
public class ServerItem
{
	
	/** The can connect. */
	private final boolean canConnect;
	
	/** The server name. */
	private final String serverName;
	
	/** The server ip address. */
	private final String serverIpAddress;
	
	/**
	 * Instantiates a new server item.
	 *
	 * @param canConnect the can connect
	 * @param serverName the server name
	 * @param serverIpAddress the server ip address
	 */
	public ServerItem(boolean canConnect, String serverName, String serverIpAddress)
	{
		// Built from one host's connection-test reply. The IP is the probed address, not a value
		// from the reply.
		this.canConnect = canConnect;
		this.serverName = serverName;
		this.serverIpAddress = serverIpAddress;
	}
	
	/**
	 * Checks if is can connect.
	 *
	 * @return true, if is can connect
	 */
	public boolean isCanConnect()
	{
		// Comes from the server's reply, so a listed server may still report false.
		return canConnect;
	}
	
	/**
	 * Gets the server name.
	 *
	 * @return the server name
	 */
	public String getServerName()
	{
		return serverName;
	}
	
	/**
	 * Gets the server ip address.
	 *
	 * @return the server ip address
	 */
	public String getServerIpAddress()
	{
		return serverIpAddress;
	}

	@Override
	public String toString()
	{
		return "Server Name: " + serverName + "\tServer IP Address: " + serverIpAddress + "\tCan Connect: " + canConnect;
	}
}
