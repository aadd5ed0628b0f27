package bz.kakaduapps.yourday.core.networkscaner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.exceptions.CheckConnectionException;
import bz.kakaduapps.yourday.core.exceptions.WifiNotConnectedException;
import bz.kakaduapps.yourday.core.interfaces.IScreenDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Class Scanner.
 */
public class Scanner implements IScanerDelegate, Handler.Callback
{
	
	/** The ui delegate. */
	private IScreenDelegate uiDelegate;
	
	/** The app context. */
	private WeakReference<Context> contextRef;
	
	/** The player list items, a new list for each scan. */
	private List<ServerItem> playersList = new ArrayList<ServerItem>();
	
	/** The received message handler. */
	private final android.os.Handler handler;
	
	/** Device IP address. */
	private String deviceIpAddress;
	
	/**
	 * Instantiates a new scanner.
	 *
	 * @param uiDelegate the ui delegate
	 * @param context the app context
	 */
	public Scanner(IScreenDelegate uiDelegate, Context context)
	{
		this.uiDelegate = uiDelegate;
		// A weak reference, so the scanner does not keep the context alive. Once it is collected,
		// isWifiConnected throws.
		contextRef = new WeakReference<Context>(context);
		// Handler(Callback) binds to the calling thread's Looper. Construct this on a thread that
		// has one, usually the UI thread, since handleMessage runs there.
		handler = new android.os.Handler(this);
	}

	/**
	 * Synchronous call to fill up list of running servers.
	 *
	 * @return the players list
	 * @throws WifiNotConnectedException the wifi not connected exception
	 * @throws Exception the exception
	 */
	public List<ServerItem> getPlayersList() throws WifiNotConnectedException, Exception
	{
		// Also sets deviceIpAddress, which the subnet split below needs, so this check must come
		// first.
		if (isWifiConnected())
		{
			// A list handed out by an earlier scan stays as it was.
			playersList = new ArrayList<ServerItem>();
			// extracting subnet string from device IP address
			int subnetEndsAt = deviceIpAddress.lastIndexOf(".");
			String subnet = deviceIpAddress.substring(0, subnetEndsAt + 1);
			// initialize pool of threads
			ExecutorService threadPool = Executors.newFixedThreadPool(Constants.PARALLEL_THREADS_AMOUNT);
			// Probes hosts .1 to .255 of that prefix and skips the device's own address.
			for (int k = 1; k <= 255; k++)
			{
				String currentIPaddress = subnet + String.valueOf(k);
				if (!currentIPaddress.equals(deviceIpAddress))
				{
					CheckConnectionThread thread = new CheckConnectionThread(this, currentIPaddress);
					threadPool.execute(thread);
				}
			}
			// finish executing threads
			threadPool.shutdown();
			// wait until all is finished
			while (!threadPool.isTerminated()) {}
		}
		else
		{
			throw new WifiNotConnectedException("Wifi network is not connected");
		}
		// Filled by addServerInstanse from the pool threads, all of which have terminated by this
		// point.
		return playersList;
	}
	
	/**
	 * Asynchronous call of scanner. Will handle result returned from the servers from separate handler which is running in UI thread.
	 */
	public void getPlayersListAsync()
	{
		// Scheduling searching with small delay.
		final Timer delayedSearchTimer = new Timer();
		// create task to perform the searching for servers 
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the Timer thread. Results go through handler so the delegate is called
				// on the handler's thread.
				try
				{
					// synchronous search the servers and in case of any error exception will be thrown and propagated upwards.
					getPlayersList();
					// send notification, that all available servers have been found.
					handler.sendEmptyMessage(Constants.Handler.CODE_FINISH);
				}
				// Handle wi-fi network not connected.
				catch (WifiNotConnectedException e)
				{
					// The exception travels in msg.obj. handleMessage casts it back according to
					// the what code.
					Message msg = new Message();
					msg.what = Constants.Handler.CODE_ERROR_NETWORK;
					msg.obj = e;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
				// Handle any other exception.
				catch (Exception e)
				{
					Message msg = new Message();
					msg.what = Constants.Handler.CODE_ERROR;
					msg.obj = e;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
				// The single task is done, so the timer's thread ends.
				delayedSearchTimer.cancel();
			}
		};
		// schedule task
		delayedSearchTimer.schedule(task, 500);
	}
	
	/**
	 * Sets the ui delegate.
	 *
	 * @param uiDelegate the new ui delegate
	 */
	public void setUiDelegate(IScreenDelegate uiDelegate)
	{
		// Affects only messages handled after this call. With null, results are dropped.
		this.uiDelegate = uiDelegate;
	}
	
	/**
	 * Checks if application Wifi network is connected.
	 *
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	private boolean isWifiConnected() throws Exception
	{
		// Throws rather than returning false, so a lost context reports CODE_ERROR instead of a
		// Wi-Fi error.
		if (contextRef == null || contextRef.get() == null)
		{
			throw new Exception("Context reference is not set!");
		}
		ConnectivityManager connManager = (ConnectivityManager) contextRef.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Check if Wifi is Connected
		if (mWifi.isConnected())
		{
			// formatIpAddress gives dotted IPv4 text, which getPlayersList splits at the last dot.
			WifiManager wm = (WifiManager) contextRef.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Update device IP address for later search operation
			deviceIpAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
			return true;
		}
		else
			return false;
	}
	
	@Override
	public void addServerInstanse(ServerItem playerItem)
	{
		// Ten pool threads may add to the list at once, hence the lock.
		synchronized (playersList)
		{
			playersList.add(playerItem);
		}
	}
	
	@Override
	public void handleCustomException(CheckConnectionException exp)
	{
		// An unreachable host is only logged and does not stop the scan.
		Log.d(getClass().getSimpleName(), exp.getMessage());
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		// Codes other than these three are ignored but still reported as handled.
		switch (msg.what)
		{
			case Constants.Handler.CODE_FINISH:
				// uiDelegate may be null or replaced through setUiDelegate, so each case checks
				// it.
				if (uiDelegate != null)
					uiDelegate.setServersList(playersList);
				break;
			
			case Constants.Handler.CODE_ERROR:
				if (uiDelegate != null)
					uiDelegate.processError((Exception) msg.obj);
				break;
			
			case Constants.Handler.CODE_ERROR_NETWORK:
				if (uiDelegate != null)
					uiDelegate.processNetworkError((WifiNotConnectedException) msg.obj);
				break;
		}
		return true;
	}
}
