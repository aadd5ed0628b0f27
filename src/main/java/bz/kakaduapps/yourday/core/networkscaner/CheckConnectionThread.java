package bz.kakaduapps.yourday.core.networkscaner;

import android.text.TextUtils;
import android.util.Log;

import bz.kakaduapps.yourday.core.Constants;
import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.exceptions.CheckConnectionException;
import bz.kakaduapps.yourday.core.responses.ConnectionTestResponse;
import bz.kakaduapps.yourday.core.threads.BufferedReaderTest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class CheckConnectionThread.
 */
public class CheckConnectionThread implements Runnable
{
	
	/** The delegate. */
	private IScanerDelegate scanerDelegate;
	
	/** Whether the thread is running. */
	private boolean isThreadRunning;
	
	/** The server ip address. */
	private String serverIpAddress;
	
	/** The socket connected to the server. */
	private Socket outSocket;
	
	/** The in data stream. */
	private DataInputStream inDataStream;
	
	/** The out data stream. */
	private DataOutputStream outDataStream;
	
	/** The start time. */
	private long startTime;
	
	/** The last s. */
	private String lastS;
	
	/** Whether the message has been read. */
	private boolean messageRead;
	
	/** Whether the connection request has been sent. */
	private boolean isConnectionRequestSent;
	
	/** The gson. */
	private final Gson gson;
	
	/** The Constant INPUT_SOCKET_ID. */
	private final int INPUT_SOCKET_ID = 1;
	
	/** The Constant OUTPUT_SOCKET_ID. */
	private final int OUTPUT_SOCKET_ID = 2;
	
	/**
	 * Instantiates a new check connection thread.
	 *
	 * @param delegate the delegate
	 * @param jobServerAddress the server address
	 */
	public CheckConnectionThread(IScanerDelegate delegate, String jobServerAddress)
	{
		this.scanerDelegate = delegate;
		this.serverIpAddress = jobServerAddress;
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	}

	@Override
	public void run()
	{
		// set the status to running
		isThreadRunning = true;
		
		// try to connect to server socket
		try
		{
			outSocket = connectSocket(OUTPUT_SOCKET_ID);
			
			// get In and Out stream from the created sockets
			inDataStream = new DataInputStream(outSocket.getInputStream());
			outDataStream = new DataOutputStream(outSocket.getOutputStream());
			
			startTime = System.currentTimeMillis();
		}
		// handle - server not responded
		catch (IOException e)
		{
			isThreadRunning = false;
			String msgFull = String.format("Cannot connect socket at %s:%d", serverIpAddress, Constants.TARGET_SENDING_PORT);
			scanerDelegate.handleCustomException(new CheckConnectionException(msgFull));
			finish();
		}
		
		// try to wait for respond on sent command
		if (inDataStream != null && outDataStream != null)
		{
			try
			{
				// send connection test request
				sendConnectionRequest();
				// wait for response on connection request
				acceptInputMessage();
			}
			// handle connection test errors
			catch (IOException e)
			{
				e.printStackTrace();
				finish();
			}
			// handle - interrupted while waiting for input
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// try to send another request
			if (!isConnectionRequestSent)
			{
				try
				{
					// connection test request
					sendConnectionRequest();
				}
				// handle connection test error
				catch (JsonParseException e)
				{
					e.printStackTrace();
					finish();
				}
				// if cannot output stream for some reasons - finish the process
				catch (IOException e)
				{
					e.printStackTrace();
					finish();
				}
			}
		}
		// finish process and close thread
		finish();
	}
	
	/**
	 * Accept input message.
	 *
	 * @throws IOException the IO exception
	 * @throws InterruptedException the interrupted exception
	 */
	protected void acceptInputMessage() throws IOException, InterruptedException
	{
		if (inDataStream != null)
		{
			messageRead = false;
			
			// starts timer that will wait for the connection timeout
			// and in case if no input will be read - just finish the process
			Timer finishTimer = new Timer();
			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						finish();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			
			finishTimer.schedule(task, Constants.SOCKET_CONNECTION_TIMEOUT);
			
			// start reading from input stream
			InputStreamReader isr = new InputStreamReader(inDataStream, "UTF-8");
			
			BufferedReaderTest br = new BufferedReaderTest(isr, 1024 * 10);
			String line;
			while (isThreadRunning)
			{
				line = br.readLine();
				// if new command is available to handle - handle it
				if (line != null)
				{
					processInputData(line);
				}
				else
					Thread.sleep(10);
			}
			finishTimer.cancel();
		}
	}
	
	/**
	 * Process input data.
	 *
	 * @param data the data
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private void processInputData(String data) throws IOException
	{
		// check if data are not EMPTY
		if (!TextUtils.isEmpty(data))
		{
			processServerResponse(data);
			isThreadRunning = false;
		}
	}
	
	/**
	 * Connect socket depending on passed socket Id.
	 *
	 * @param socketId the socket id
	 * @return the socket
	 * @throws SocketTimeoutException the socket timeout exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private Socket connectSocket(int socketId) throws SocketTimeoutException, IOException
	{
		// set server socket information
		int port = 0;
		switch (socketId)
		{
			case INPUT_SOCKET_ID:
				port = Constants.TARGET_LISTENING_PORT;
				break;
			case OUTPUT_SOCKET_ID:
				port = Constants.TARGET_SENDING_PORT;
				break;
		}
		// create destination server address
		InetSocketAddress sockaddr = new InetSocketAddress(serverIpAddress, port);
		// create new socket
		Socket sock = new Socket();
		// connect using the connection timeout
		sock.connect(sockaddr, Constants.SOCKET_CONNECTION_TIMEOUT);
		return sock;
	}
	
	/**
	 * Send request to the server.
	 * 
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private void sendConnectionRequest() throws IOException
	{
		// setup flag that command is sent to the server
		isConnectionRequestSent = true;
		
		try
		{
			// create and send base command
			BaseCommand baseCommand = new BaseCommand(Constants.CMD_CONNECTION_TEST);
			// send them to the output stream
			byte[] buffer = (gson.toJson(baseCommand) + '\u0001' + '\u0002').getBytes("UTF-8");
			outDataStream.write(buffer);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			finish();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * Process data received from the server.
	 *
	 * @param data the data
	 * @throws JsonParseException the JSON parse exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private void processServerResponse(String data) throws JsonParseException, IOException
	{
		Log.i("SCANNER", "response=" + data);
		
		try
		{
			// read connection test response object
			ConnectionTestResponse testResponse = gson.fromJson(data, ConnectionTestResponse.class);
			ServerItem item = new ServerItem(testResponse.isCanConnect(), testResponse.getServerName(),
					this.serverIpAddress);
			scanerDelegate.addServerInstanse(item);
		}
		catch (Exception e) {}
		
	}
	
	/**
	 * Close opened connections and finish process.
	 */
	private void finish()
	{
		try
		{
			// update status to indicate that process is not running anymore
			isThreadRunning = false;
			if (inDataStream != null)
			{
				
				inDataStream.close();
			}
		}
		catch (IOException e1)
		{}
		try
		{
			if (outDataStream != null)
				outDataStream.close();
		}
		catch (IOException e1)
		{}
		try
		{
			if (outSocket != null)
				outSocket.close();
		}
		catch (IOException e1)
		{}
		
		scanerDelegate = null;
	}
}
