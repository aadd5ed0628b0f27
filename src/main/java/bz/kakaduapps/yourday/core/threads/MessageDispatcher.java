/*
 * Keeps one process-wide link to a player host as a pair of threads: an InputMessagingThread on
 * SERVER_PLAYER_PORT_IN and an OutputMessagingThread on SERVER_PLAYER_PORT_OUT. Their status
 * changes, errors and received lines come back through the delegate methods, which turn each one
 * into a Message on the handler, so registered screens are called on the handler's looper thread
 * rather than on the socket threads. Outgoing commands are turned into JSON and handed to the
 * output thread; setup must succeed before sendMessage can.
 */
package bz.kakaduapps.yourday.core.threads;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.commands.BaseCommandList;
import bz.kakaduapps.yourday.core.commands.SetValueGenericCommand;
import bz.kakaduapps.yourday.core.interfaces.IMessageDispatcherDelegate;
import bz.kakaduapps.yourday.core.interfaces.IMessagingThreadDelegate;
import bz.kakaduapps.yourday.core.interfaces.IScreenDelegate;
import bz.kakaduapps.yourday.core.responses.CommonPassCheckResponse;
import bz.kakaduapps.yourday.core.responses.CommonPauseResponse;
import bz.kakaduapps.yourday.core.responses.CommonSearchSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonStateResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher implements IMessageDispatcherDelegate,
		Handler.Callback {

	private static MessageDispatcher instanse;

	/**
	 * The handler is created in the constructor, so the first caller's thread must have a Looper,
	 * and every screen callback later runs on that thread.
	 */
	public static MessageDispatcher getInstance() {
		if (instanse == null) {
			synchronized (MessageDispatcher.class) {
				if (instanse == null) {
					instanse = new MessageDispatcher();
				}
			}

		}
		return instanse;
	}

	public static final int SERVER_PLAYER_PORT_IN = Constants.TARGET_LISTENING_PORT;

	public static final int SERVER_PLAYER_PORT_OUT = Constants.TARGET_SENDING_PORT;

	private InputMessagingThread inThr;
	private OutputMessagingThread outThr;

	private String host;

	/** The host of the last setup, kept through stop() for reconnect(). */
	private String lastHost;

	private final Object lock = new Object();

	private final Gson gson = new GsonBuilder()
	.excludeFieldsWithoutExposeAnnotation().create();

	
	private final Handler handler = new Handler(this);


	/**
	 * Screens are held weakly, so one that never unregisters can still be collected; cleared
	 * references stay in the list and handleMessage skips them.
	 */
	private List<WeakReference<IScreenDelegate>> refToCurrentScreens;


	private IMessagingThreadDelegate inMsgThreadDelegate;

	private MessageDispatcher() {
	}

	public String getHost() {
		return host;
	}

	private boolean connected;
	
	private boolean configured;

	public boolean isConnected() {
		return connected;
	}
	
	public boolean isConfigured() {
		return configured;
	}

	public void registerScreen(IScreenDelegate screen) {
		boolean contains = false;
		if (refToCurrentScreens == null) {
			refToCurrentScreens = new ArrayList<WeakReference<IScreenDelegate>>();
		}
		for (WeakReference<IScreenDelegate> curScreen : refToCurrentScreens) {
			if (curScreen.get() == screen) {
				contains = true;
			}
		}
		if (!contains) {
			refToCurrentScreens.add(new WeakReference<IScreenDelegate>(screen));
		}
	}

	@Override
	public synchronized void processConnection(boolean status) {
		if (this.connected && !status) {			
			handler.sendEmptyMessage(Constants.Handler.CODE_DISCONNECTED);
			this.connected = false;
			stop(true);
		} else {
			if (this.inThr != null && this.inThr.isConnected && outThr != null && outThr.isConnected) {
				this.connected = true;
				handler.sendEmptyMessage(Constants.Handler.CODE_CONNECTED);
			}
		}
	}

	@Override
	public void processErrorConnection(Exception exception) {
		Message msg = new Message();
		msg.what = Constants.Handler.CODE_ERROR_NETWORK;
		msg.obj = exception;
		handler.sendMessage(msg);
		stop(false);
	}

	/**
	 * Returns true only when a new pair starts or the same host is already connected. Example:
	 * connected to A, setup(B) returns false and only re-posts CONNECTED; while still connecting
	 * to A, setup(A) returns false and leaves that pair alone.
	 */
	public boolean setup(String host) {
		synchronized (lock) {
			if (TextUtils.isEmpty(host)) {
				return false;
			}
			
			if (this.host != null && this.host.equals(host) && this.connected) {
				handler.sendEmptyMessage(Constants.Handler.CODE_CONNECTED);
				return true;
			} else if (this.host != null && this.host.equals(host) || this.connected) {
				if (this.connected) {
					handler.sendEmptyMessage(Constants.Handler.CODE_CONNECTED);
				}
				return false;
			}
			
			// Replaces a pair that is still connecting to a different host.
			if (this.configured) {
				stop(true);
			}
			
			this.host = host;
			lastHost = host;
			inThr = new InputMessagingThread(host, SERVER_PLAYER_PORT_IN, this);
			outThr = new OutputMessagingThread(host,
					SERVER_PLAYER_PORT_OUT, this);
			inThr.start();
			outThr.start();
			configured = true;
			return true;
		}
	}


	@Override
	public void processIncomingMessage(String data) {		
		try {
			processMessage(data);					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void processMessage(String data) {
		// The JSON is parsed twice: first as BaseCommand only to read the command name, then into
		// the matching response class. For example, a line whose command is "Pause" reaches
		// screens as a CommonPauseResponse.
		BaseCommand baseCommand = gson.fromJson(data,
				BaseCommand.class);
		Message msg = new Message();
		msg.what = Constants.Handler.CODE_SERVER_MESSAGE;
		// unknown commands are passed on as the plain base command
		BaseCommand scommand = baseCommand;
		switch (baseCommand.getCommand()) {
		case "CommonStates_result":
			scommand = gson.fromJson(data, CommonStateResponse.class);			
			break;
		case "GetList_result":
			scommand = gson.fromJson(data, CommonSongListResponse.class);
			break;
		case "Remove":
		case "Clear":
		case "AddToFavor":
		case "Move":
			scommand = gson.fromJson(data,
					BaseCommandList.class);
			break;
		case "Pause":
			scommand = gson.fromJson(data, CommonPauseResponse.class);
			break;
		case "CheckPassword_result":
			scommand = gson.fromJson(data,
					CommonPassCheckResponse.class);
			break;
		case "Search_result":
			scommand = gson.fromJson(data,
					CommonSearchSongListResponse.class);
			break;
		case "SetTemp":
		case "SetTone":
		case "SetVolume":
			scommand = gson.fromJson(data,
					SetValueGenericCommand.class);
			break;
		}
		
		msg.obj = scommand;
		handler.sendMessage(msg);
		
	}

	/**
	 * Returns false when not connected or when serializing or sending throws. When disconnected,
	 * every command except "CommonStates" also posts CODE_DISCONNECTED.
	 */
	public boolean sendMessage(BaseCommand command) {
		if (configured && connected) {
			try {
				return outThr.sendMessage(gson.toJson(command));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			if (!command.getCommand().equals("CommonStates")) {
				handler.sendEmptyMessage(Constants.Handler.CODE_DISCONNECTED);
			}			
			return false;
		}
	}

	public void unRegister(IScreenDelegate screen) {
		if (refToCurrentScreens != null) {
			WeakReference<IScreenDelegate> wr = null;
			for (WeakReference<IScreenDelegate> curScreen : refToCurrentScreens) {
				if (curScreen.get() == screen) {
					wr = curScreen;
				}				
			}
			if (wr != null) {
				wr.clear();
				refToCurrentScreens.remove(wr);
			}
		}
	}

	/**
	 * Clears host as well; reconnect() uses lastHost.
	 */
	public void stop(boolean silent) {
		// The threads are only signalled to end, not waited for. A thread's later report of false
		// finds connected already false and inThr null, so processConnection ignores it.
		synchronized (lock) {

			if (inThr != null) {

				inThr.stopThread();
				inThr = null;
			}
			if (outThr != null) {
				outThr.stopThread();
				outThr = null;
			}

			this.connected = false;
			this.configured = false;
			this.host = null;
			if (!silent) {
				handler.sendEmptyMessage(Constants.Handler.CODE_DISCONNECTED);
			}
			
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (refToCurrentScreens == null) {
			return true;
		}
		// A copy, since a screen may unregister itself from its callback.
		for (WeakReference<IScreenDelegate> ds : new ArrayList<WeakReference<IScreenDelegate>>(refToCurrentScreens)) {
			switch (msg.what) {
			case Constants.Handler.CODE_CONNECTED:
				if (ds != null && ds.get() != null) {
					ds.get().onConnectedServer();
				}
				break;
			case Constants.Handler.CODE_DISCONNECTED:
				if (ds != null && ds.get() != null) {
					ds.get().onDisconnectedServer();
				}
				break;
			case Constants.Handler.CODE_ERROR_NETWORK:
				if (ds != null && ds.get() != null) {
					ds.get().processError((Exception) msg.obj);
				}
				break;
			case Constants.Handler.CODE_SERVER_MESSAGE:
				if (ds != null && ds.get() != null) {
					ds.get().processServerMessage((BaseCommand)msg.obj);
				}
				break;
			}
		}

		return true;
	}
	
	/**
	 * If no setup has ever got past its empty-host check, lastHost is null and setup returns false
	 * without starting anything.
	 */
	public void reconnect() {
		// A pair that is still connecting is discarded first, so setup starts a new one.
		String host = lastHost;
		stop(true);
		this.setup(host);
	}

}
