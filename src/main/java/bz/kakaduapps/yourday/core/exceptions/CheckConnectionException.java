package bz.kakaduapps.yourday.core.exceptions;

/**
 * The Class CheckConnectionException.
 * 
 * Exception that is thrown when connection to the server is going wrong...
 */
public class CheckConnectionException extends Exception
{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1823800328956726270L;
	
	/**
	 * Instantiates a new check connection exception.
	 *
	 * @param detailMessage the detail message
	 */
	public CheckConnectionException(String detailMessage)
	{
		// Raised when the socket to a probed host cannot be connected. Scanner only logs it.
		super(detailMessage);
	}
}
