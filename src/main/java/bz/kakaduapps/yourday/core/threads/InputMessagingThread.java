package bz.kakaduapps.yourday.core.threads;

import bz.kakaduapps.yourday.core.interfaces.IMessageDispatcherDelegate;

/**
 * The dispatcher's input channel: it connects like OutputMessagingThread and reads the server's
 * announcements, but sends nothing.
 */
public class InputMessagingThread extends OutputMessagingThread {

	public InputMessagingThread(String host, int port, IMessageDispatcherDelegate msgDispDelegate) {
		super(host, port, msgDispDelegate);
	}

	@Override
	public boolean sendMessage(String message) {
		return false;
	}
}
