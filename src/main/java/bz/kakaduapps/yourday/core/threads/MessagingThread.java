/*
 * Base for the socket threads. It holds the endpoint, the stream pair that a subclass opens in
 * run, and the running and connected flags, and it forwards each received line and each status
 * change to the dispatcher delegate. A subclass such as OutputMessagingThread opens the streams,
 * sets isRunning, calls sendConnectionStatus(true) and then acceptInputMessage, which loops until
 * stopThread.
 */
package bz.kakaduapps.yourday.core.threads;

import android.text.TextUtils;

import bz.kakaduapps.yourday.core.interfaces.IMessageDispatcherDelegate;
import bz.kakaduapps.yourday.core.interfaces.IMessagingThreadDelegate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class MessagingThread extends Thread implements IMessagingThreadDelegate {

	protected final String host;
	protected final int port;

	protected boolean isRunning;
        
        protected DataOutputStream dataOutStream; 

	protected DataInputStream dataInStream;
        
        protected final IMessageDispatcherDelegate msgDispDelegate;
        
        protected boolean messageRead;

	protected boolean isConnected;
        
        private BufferedReaderTest bufferedReader;

	private InputStreamReader inputStreamReader;
        
	public MessagingThread(String host, int port, IMessageDispatcherDelegate msgDispDelegate) {
		this.host = host;
		this.port = port;
                this.msgDispDelegate = msgDispDelegate;
	}
        
       
	/**
	 * Reads UTF-8 lines until the thread is stopped. A null line sleeps 10 ms and tries again, and
	 * if stopThread interrupts that sleep the InterruptedException reaches the caller. The method
	 * returns at once when no input stream was opened.
	 */
	protected void acceptInputMessage() throws IOException, InterruptedException {
		if (dataInStream != null) {
			messageRead = false;			
			inputStreamReader = new InputStreamReader(dataInStream, "UTF-8");			
			bufferedReader = new BufferedReaderTest(inputStreamReader,1024*100);			
			while (!isInterrupted() && isRunning) {				
                            String str =  bufferedReader.readLine();
                            if (str != null) {
                                processInputData(str);
                            } else {
                                sleep(10);
                            }
			}
		}
	}
	
        
        private void processInputData(StringBuilder sb) {
            int l = sb.length();
            sb.delete(l - 2, l);
            msgDispDelegate.processIncomingMessage(sb.toString());   
        }

        /**
         * Empty or null lines are dropped instead of being parsed.
         */
        private void processInputData(String str) {
            if(!TextUtils.isEmpty(str)) {
                msgDispDelegate.processIncomingMessage(str);
            }
        }
        
	/**
	 * The flag is set before the dispatcher is notified, because the dispatcher checks both
	 * threads' isConnected to decide when the pair is up.
	 */
	protected void sendConnectionStatus(boolean connected) {
            this.isConnected = connected;
            msgDispDelegate.processConnection(connected);
        }
        
	/**
	 * Clearing isRunning ends the read loop at its next check, and the interrupt cuts short a
	 * pending sleep.
	 */
	public void stopThread() {
            isRunning = false;            
            interrupt();
	}
        
        @Override
        public abstract boolean sendMessage(String message);
       
}
