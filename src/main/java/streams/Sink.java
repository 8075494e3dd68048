/*
 * Writes raw bytes to an underlying stream, as SinkImpl does over a socket.
 */
package streams;

import java.io.IOException;

public interface Sink {
    void write(byte[] bytes) throws IOException;
}
