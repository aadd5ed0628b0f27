package bz.kakaduapps.yourday.core.interfaces;

import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.exceptions.WifiNotConnectedException;
import bz.kakaduapps.yourday.core.networkscaner.ServerItem;

import java.util.List;

/**
 * Screen delegate. Provides interface to inform controller about performed actions.
 */
public interface IScreenDelegate {
	
	/**
	 * Sets the list of found servers.
	 *
	 * @param playerList the new servers list
	 */
	void setServersList(List<ServerItem> playerList);
	
	/**
	 * Process exception coming from the current thread.
	 *
	 * @param exp the exception thrown by intercepting thread
	 */
	void processError(Exception exp);
	
	/**
	 * Process network exception coming from the current thread.
	 *
	 * @param exp the exception thrown by intercepting thread
	 */
	void processNetworkError(WifiNotConnectedException exp);
	
	/**
	 * Handle response from server.
	 *
	 * @param baseCommand the base command that has been parsed and now is ready to process it by the controller
	 */
	void processServerMessage(BaseCommand baseCommand);
	
	/**
	 * On disconnected server.
	 */
	void onDisconnectedServer();
	
	/**
	 * On connected server.
	 */
	void onConnectedServer();
}
