package bz.kakaduapps.yourday.core.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;

import org.junit.Test;

public class BufferedReaderTestTest {

    @Test
    public void splitsTheStreamAtEachTerminatorWithoutBlocking() throws Exception {
        PipedWriter server = new PipedWriter();
        BufferedReaderTest reader = new BufferedReaderTest(new PipedReader(server), 16);

        server.write("{\"a\":1}\u0001");
        server.flush();
        Thread.sleep(100);
        assertNull(reader.readLine());

        server.write("\u0002{\"b\":\"два\"}\u0001\u0002{\"c\"");
        server.flush();
        assertEquals("{\"a\":1}", next(reader));
        assertEquals("{\"b\":\"два\"}", next(reader));
        assertNull(reader.readLine());

        server.write(":3}\u0001\u0002");
        server.close();
        assertEquals("{\"c\":3}", next(reader));
        try {
            next(reader);
            fail("the end of the stream is an error");
        } catch (EOFException expected) {
        }
    }

    private static String next(BufferedReaderTest reader) throws IOException, InterruptedException {
        for (int i = 0; i < 200; i++) {
            String line = reader.readLine();
            if (line != null) {
                return line;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
