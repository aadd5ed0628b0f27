package bz.kakaduapps.yourday.core.commands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A command that sets one value, such as SetVolume. Read back without a type argument, a number
 * comes as a Double.
 */
public class SetValueGenericCommand<T> extends BaseCommand
{
	@Expose @SerializedName("value") private final T value;
	
	public SetValueGenericCommand(String command, T value)
	{
		super(command);
		this.value = value;
	}
	
	public T getValue()
	{
		return value;
	}
}
