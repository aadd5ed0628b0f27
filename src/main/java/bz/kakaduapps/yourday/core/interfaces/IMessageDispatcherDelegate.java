package bz.kakaduapps.yourday.core.interfaces;

/**
 * The Interface IMessageDispatcherDelegate.
 */
public interface IMessageDispatcherDelegate
{
	
	/**
	 * Process connection state.
	 *
	 * @param connected the is connected
	 */
	public void processConnection(final boolean connected);
	
	/**
	 * Process error connection.
	 *
	 * @param exp the exp
	 */
	public void processErrorConnection(final Exception exp);
	
	/**
	 * Process incoming message.
	 *
	 * @param message the message
	 */
	public void processIncomingMessage(final String message);
}
