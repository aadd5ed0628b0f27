/*
 * Gives the player's state as Gson reads it from the common-states reply. Each field maps one JSON
 * key and keeps Java's default (false or 0.0) when that key is missing. Volume, tempo and tone are
 * doubles, so "volume":500 reads back as 500.0, and a negative tone such as -2 is kept as is.
 */
package bz.kakaduapps.yourday.core.responses;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.commands.BaseCommand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The player's current state: play state, volume, tempo, tone and the backgrounds.
 */
public class CommonStateResponse extends BaseCommand
{
	@Expose @SerializedName("playing") private boolean playing;
	/**
	 * Read from the "paused" key, apart from "playing", so each flag comes as the server sends it.
	 */
	@Expose @SerializedName("paused") private boolean playingPaused;
	@Expose @SerializedName("volume") private double volumeValue;
	@Expose @SerializedName("tempo") private double tempValue;
	@Expose @SerializedName("tone") private double toneValue;
	@Expose @SerializedName("audio_back") private boolean audioBackTurned;
	@Expose @SerializedName("video_back") private boolean videoBackTurned;
	
	public CommonStateResponse()
	{
		super(Constants.CMD_GET_COMMON_STATES_RESPONSE);
	}
	
	public boolean isPlaying()
	{
		return playing;
	}
	
	public boolean isPlayingPaused()
	{
		return playingPaused;
	}
	
	public double getVolumeValue()
	{
		return volumeValue;
	}
	
	public double getTempValue()
	{
		return tempValue;
	}
	
	public double getToneValue()
	{
		return toneValue;
	}
	
	public boolean isAudioBackTurned()
	{
		return audioBackTurned;
	}
	
	public boolean isVideoBackTurned()
	{
		return videoBackTurned;
	}
}
