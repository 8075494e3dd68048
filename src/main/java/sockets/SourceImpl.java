package sockets;

import app.http.HttpCall;

import streams.Source;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads from the input stream of the socket an HttpCall(Socket) holds.
 */
public final class SourceImpl implements Source {
    public final InputStream in;

    public SourceImpl(HttpCall call) throws IOException {
        this.in = ((Socket) call.socket).getInputStream();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }
}
