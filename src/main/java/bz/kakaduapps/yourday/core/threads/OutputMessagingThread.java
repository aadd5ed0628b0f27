package bz.kakaduapps.yourday.core.threads;

import android.os.AsyncTask;

import bz.kakaduapps.yourday.core.interfaces.IMessageDispatcherDelegate;
import bz.kakaduapps.yourday.core.interfaces.IMessagingThreadDelegate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class OutputMessagingThread extends MessagingThread  implements IMessagingThreadDelegate {

	private Socket socket;

	public OutputMessagingThread(String host, int port,IMessageDispatcherDelegate msgDispDelegate) {
		super(host, port,msgDispDelegate);
	}

	@Override
	public void run() {
		try {
			socket = new Socket(host, port);			
			dataOutStream =  new DataOutputStream(socket.getOutputStream());			
			dataInStream =  new DataInputStream(socket.getInputStream());
			isRunning = true;			
			if (dataOutStream != null) {                                         
                            sendConnectionStatus(true);                                                                                                                             
                            acceptInputMessage(); 
			}
		} catch (UnknownHostException ex) {
                    ex.printStackTrace();
                    this.msgDispDelegate.processErrorConnection(ex);
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
			this.msgDispDelegate.processErrorConnection(ioEx);
		} catch (InterruptedException ex) {
                    ex.printStackTrace();
                    this.msgDispDelegate.processErrorConnection(ex);
		} finally {
			sendConnectionStatus(false);
			isRunning = false;
			try {
				if (dataOutStream != null) {
					try {
						dataOutStream.close();
					} catch (Exception e1) {
					}
				}
				if (dataInStream != null) {
					try {
						dataInStream.close();
					} catch (Exception e1) {
					}
				}
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean sendMessage(final String message) {
		if (isRunning && socket != null
				&& socket.isConnected() && dataOutStream != null) {					
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {                                                    
                                // write the message followed by the terminator                                                    
                                dataOutStream.write((message + "\u0001\u0002").getBytes("UTF-8"));                                                                                                          

                            } catch (UnsupportedEncodingException ex) {
                                    ex.printStackTrace();
                            } catch (IOException ex) {
				ex.printStackTrace();
				if(ex instanceof SocketException){
					msgDispDelegate.processErrorConnection(ex);
				}
                            }
                        }
                    });
                    return true;
		}
		return false;
	}

}
