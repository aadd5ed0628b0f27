/*
 * Builds the "Clear" command that names one list to empty.
 */
package bz.kakaduapps.yourday.core.commands;

import bz.kakaduapps.yourday.core.Constants;

public class CommandClearList extends BaseCommandList
{
	public CommandClearList(String list)
	{
		super(Constants.CMD_CLEAR_LIST, list);
	}
}
