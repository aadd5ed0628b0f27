package bz.kakaduapps.yourday.core;

/**
 * The Class Constants. Here is all application static strings
 */
public class Constants
{
	
	// Application Networking parameters
	/** Socket listening server port. */
	public static final int TARGET_LISTENING_PORT = 13001;
	
	/** Socket sending server port. */
	public static final int TARGET_SENDING_PORT = 13000;
	
	/** Amount of running threads in parallel to scan Local Area Network and get list of available servers. */
	public static final int PARALLEL_THREADS_AMOUNT = 10;
	
	/** Socket connection timeout in milliseconds. */
	public static final int SOCKET_CONNECTION_TIMEOUT = 350;
	
	// Control commands from mobile to the home server
	/** Command to test connection between mobile and home server. Parameters: none. */
	public static final String CMD_CONNECTION_TEST = "ConnectionTest";
	
	/** Command to set volume level. */
	public static final String CMD_SET_VOLUME_LEVEL = "SetVolume";
	
	/** Command to clear specific list. Parameters: list. */
	public static final String CMD_CLEAR_LIST = "Clear";
	
	/** Command to start playing song from specific list. Parameters: list, id. */
	public static final String CMD_PLAY_SONG = "PlaySong";
	
	/** Command to remove specific song from particular list. Parameters: command, list, id. */
	public static final String CMD_REMOVE_THE_SONG = "Remove";
	
	/** Command to move specific song up or down within particular list. Parameters: command, list, id, direction. */
	public static final String CMD_MOVE_SONG_UP_DOWN = "Move";
	
	/** Command to pause. */
	public static final String CMD_SET_PAUSE = "Pause";
	
	/** Command to set pause value to specific song. Parameters: command, list, id, pause. */
	public static final String CMD_SET_PAUSE_DURATION = "SetPauseValue";
	
	/** Command to add song to 'Favorites' list. Parameters: command, list, id. */
	public static final String CMD_ADD_TO_FAVORITES = "AddToFavor";
	
	/** Command to stop playing currently played song. */
	public static final String CMD_STOP = "Stop";
	
	/** Command to request common states. */
	public static final String CMD_GET_COMMON_STATES = "CommonStates";
	
	/** Command to get songs of specific list. Parameters: command, list, limit, offset. */
	public static final String CMD_GET_SONGS_LIST = "GetList";
	
	/**
	 * Command to search over defined songs list. Parameters: command, list, limit, offset, text,
	 * 'in artist', 'in title', 'in text', 'in number' flags.
	 */
	public static final String CMD_SEARCH = "Search";
	
	/** Command to set temp value. */
	public static final String CMD_SET_TEMP = "SetTemp";
	
	/** Command to set tone value. */
	public static final String CMD_SET_TONE = "SetTone";
	
	/** Command to start playing video background. */
	public static final String CMD_START_PLAYING_VIDEO_BACK = "PlayVideoBack";
	
	/** Command to stop playing video background. */
	public static final String CMD_STOP_PLAYING_VIDEO_BACK = "StopVideoBack";
	
	/** Command to enable or disable video background. */
	public static final String CMD_SET_VIDEO_BACK_ENABLED = "SetVideoBack";
	
	/** Command to get the index of specific song in the catalog. */
	public static final String CMD_GET_SONG_INGEX_IN_CATALOG = "GetSongIndex";
	
	/** Command to start playing audio background. */
	public static final String CMD_START_PLAYING_AUDIO_BACK = "PlayAudioBack";
	
	/** Command to stop playing audio background. */
	public static final String CMD_STOP_PLAYING_AUDIO_BACK = "StopAudioBack";
	
	/** Command to set volume level of audio background. */
	public static final String CMD_SET_AUDIO_BACK_VOLUME_LEVEL = "SetAudioBackVolume";
	
	/** Command to check password. */
	public static final String CMD_CHECK_PASSWORD = "CheckPassword";
	
	/** Command to enable or disable audio background. */
	public static final String CMD_SET_AUDIO_BACK_ENABLED = "SetAudioBack";
	
	// Control responses from the home server to the mobile
	/** Response on connection test. */
	public static final String CMD_CONNECTION_TEST_RESPONSE = "ConnectionTest_result";
	
	/** Response with common states. */
	public static final String CMD_GET_COMMON_STATES_RESPONSE = "CommonStates_result";
	
	/** Response with songs list. */
	public static final String CMD_GET_SONGS_LIST_RESPONSE = "GetList_result";
	
	/** Response on search over songs list. */
	public static final String CMD_SEARCH_RESPONSE = "Search_result";
	
	/** Check password command response. */
	public static final String CMD_CHECK_PASSWORD_RESPONSE = "CheckPassword_result";
	
	/** The Constant SONGS_LIST_NAME_CATALOG. */
	public static final String SONGS_LIST_NAME_CATALOG = "catalog";
	
	/** The Constant SONGS_LIST_NAME_HISTORY. */
	public static final String SONGS_LIST_NAME_HISTORY = "history";
	
	/** The Constant SONGS_LIST_NAME_FAVORITES. */
	public static final String SONGS_LIST_NAME_FAVORITES = "favorites";
	
	/** The Constant SONGS_LIST_NAME_PLAYLIST. */
	public static final String SONGS_LIST_NAME_PLAYLIST = "playlist";
	
	/** The Constant SONGS_LIST_NAME_MULTIMEDIA. */
	public static final String SONGS_LIST_NAME_MULTIMEDIA = "multimedia";
	
	/**
	 * Holds only static values, so nothing here is set up per instance. Each CMD_ string is sent
	 * as the JSON "command" key, and each reply name is the command name plus "_result". The
	 * connection probe uses TARGET_SENDING_PORT (13000). SOCKET_CONNECTION_TIMEOUT (350 ms) bounds
	 * both the connect and the wait for a reply. An unreachable host can therefore hold one of the
	 * PARALLEL_THREADS_AMOUNT pool threads for up to 350 ms. That gives about 26 rounds × 350 ms ≈
	 * 9 s for a full subnet scan. Fields in the Handler interface are implicitly public static
	 * final, with or without "final".
	 */
	public Constants()
	{
	}
	
	/**
	 * Handler message codes.
	 */
	public interface Handler
	{
		
		/** Handler message code, which indicates that scanning finished. */
		final int CODE_FINISH = 1;
		
		/** Handler message code for a server message. */
		int CODE_SERVER_MESSAGE = 2;
		
		/** Handler message code, which indicates that an error appeared. */
		final int CODE_ERROR = 3;
		
		/** The Constant CODE_ERROR_NETWORK. */
		final int CODE_ERROR_NETWORK = 4;
		
		/** The Constant CODE_CONNECTED. */
		final int CODE_CONNECTED = 11;
		
		/** The Constant CODE_DISCONNECTED. */
		final int CODE_DISCONNECTED = 12;
		
	}
	
}
