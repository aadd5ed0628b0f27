/*
 * Callback for per-address probes: a responding server is added, and a failed socket connection is
 * reported as an exception.
 */
package bz.kakaduapps.yourday.core.networkscaner;

import bz.kakaduapps.yourday.core.exceptions.CheckConnectionException;

/**
 * The Interface IScanerDelegate.
 */
public interface IScanerDelegate
{
	void addServerInstanse(ServerItem serverItem);

	void handleCustomException(CheckConnectionException exp);
}
