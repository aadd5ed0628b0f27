package bz.kakaduapps.yourday.core.commands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base command sent to the home server. Contains command string.
 */
public class BaseCommand {
	
	@Expose @SerializedName("command") protected final String command;
	
	public BaseCommand(String command) {
		this.command = command;
	}

	@Override
	public String toString() {
		return "BaseCommand{" +
				"command='" + command + '\'' +
				'}';
	}

	public String getCommand() {
		return command;
	}
}
