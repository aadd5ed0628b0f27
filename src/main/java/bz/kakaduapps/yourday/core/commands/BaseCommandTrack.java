package bz.kakaduapps.yourday.core.commands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class extends common base command class {@code BaseCommand} and adds dependency on playback list
 * and passing media file identifier from that list.
 */
public class BaseCommandTrack extends BaseCommandList
{
	/**
	 * Has no getter, so it reaches the server only through serialization as JSON "id".
	 */
	@Expose @SerializedName("id") private final long idSong;
	
	public BaseCommandTrack(String command, String list, long idSong)
	{
		super(command, list);
		this.idSong = idSong;
	}
}
