/*
 * Adds a list name to the base command; Gson includes it under the key "list" beside "command"
 * when serializing only @Expose fields.
 */
package bz.kakaduapps.yourday.core.commands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseCommandList extends BaseCommand
{
	@Expose
	@SerializedName("list")
	protected final String list;
	
	public BaseCommandList(String command, String list)
	{
		super(command);
		this.list = list;
	}
	
	public String getList()
	{
		return list;
	}
	
	@Override
	public String toString()
	{
		return "BaseCommandList{" +
				"list='" + list + '\'' +
				'}' + " " +
				super.toString();
	}
}
