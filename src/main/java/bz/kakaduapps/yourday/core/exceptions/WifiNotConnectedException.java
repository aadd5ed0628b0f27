package bz.kakaduapps.yourday.core.exceptions;

/**
 * The Class WifiNotConnectedException.
 */
public class WifiNotConnectedException extends Exception
{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -6377704997453542400L;
	
	/**
	 * Instantiates a new wifi not connected exception.
	 *
	 * @param detailMessage the detail message
	 */
	public WifiNotConnectedException(String detailMessage)
	{
		// Scanner throws this when Wi-Fi is down and reports it as CODE_ERROR_NETWORK.
		super(detailMessage);
	}
}
