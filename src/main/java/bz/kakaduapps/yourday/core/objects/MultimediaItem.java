package bz.kakaduapps.yourday.core.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One song or media file of a server list. Lengths and durations are in seconds.
 */
public class MultimediaItem
{
	@Expose @SerializedName("id") private long id;
	/** Position of the item in its list; list commands address the item by it. */
	@Expose @SerializedName("index") private int index;
	@Expose @SerializedName("type") private String type;
	@Expose @SerializedName("title") private String title;
	@Expose @SerializedName("artist") private String artist;
	@Expose @SerializedName("album") private String album;
	@Expose @SerializedName("length") private int length;
	@Expose @SerializedName("back") private boolean back;
	@Expose @SerializedName("movie") private boolean movie;
	/** Pause after the song, as the pause dialog sets it. */
	@Expose @SerializedName("pause") private int delay;
	@Expose @SerializedName("play_duration") private int playDuration;
	
	public MultimediaItem(String type, String title, long id, String artist, boolean back, boolean movie)
	{
		this.type = type;
		this.title = title;
		this.id = id;
		this.artist = artist;
		this.back = back;
		this.movie = movie;
	}
	
	/**
	 * Formats seconds as minutes and seconds, for example 185 as "3:05".
	 */
	public static String getLengthString(int seconds)
	{
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
	
	public long getId()
	{
		return id;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public String getType()
	{
		return type;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getArtist()
	{
		return artist;
	}
	
	public String getAlbum()
	{
		return album;
	}
	
	public String getLength()
	{
		return getLengthString(length);
	}
	
	public int getLengthInt()
	{
		return length;
	}
	
	public boolean isBack()
	{
		return back;
	}
	
	public boolean isMovie()
	{
		return movie;
	}
	
	public int getDelay()
	{
		return delay;
	}
	
	public void setDelay(int delay)
	{
		this.delay = delay;
	}
	
	public int getPlayDuration()
	{
		return playDuration;
	}
	
	public String getPlayDurationString()
	{
		return getLengthString(playDuration);
	}
}
