package bz.kakaduapps.yourday.core.interfaces;

/**
 * The Interface IMessagingThreadDelegate.
 */
public interface IMessagingThreadDelegate
{

	/**
	 * Send message.
	 *
	 * @param message the message
	 * @return true, if successful
	 */
	public boolean sendMessage(final String message);
}
