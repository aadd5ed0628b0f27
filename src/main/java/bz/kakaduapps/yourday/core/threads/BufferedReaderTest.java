package bz.kakaduapps.yourday.core.threads;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/**
 * Splits the server's stream into messages, each ended by U+0001 U+0002. A daemon thread reads the
 * stream, so readLine never blocks: it returns the next whole message without its terminator, or
 * null while none is waiting. Once the stream has ended or failed and no whole message is left, it
 * throws that error.
 */
public class BufferedReaderTest {

	private static final String TERMINATOR = "\u0001\u0002";

	private final StringBuilder buffer = new StringBuilder();

	private IOException error;

	public BufferedReaderTest(final Reader reader, final int size) {
		Thread pump = new Thread("BufferedReaderTest") {
			@Override
			public void run() {
				char[] chunk = new char[size];
				try {
					int count;
					while ((count = reader.read(chunk)) >= 0) {
						synchronized (buffer) {
							buffer.append(chunk, 0, count);
						}
					}
					setError(new EOFException("The stream has ended"));
				} catch (IOException e) {
					setError(e);
				}
			}
		};
		pump.setDaemon(true);
		pump.start();
	}

	private void setError(IOException e) {
		synchronized (buffer) {
			error = e;
		}
	}

	public String readLine() throws IOException {
		synchronized (buffer) {
			int end = buffer.indexOf(TERMINATOR);
			if (end >= 0) {
				String line = buffer.substring(0, end);
				buffer.delete(0, end + TERMINATOR.length());
				return line;
			}
			if (error != null) {
				throw error;
			}
			return null;
		}
	}
}
