package sockets;

import app.http.HttpCall;

import streams.Sink;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes to the output stream of the socket an HttpCall(Socket) holds.
 */
public final class SinkImpl implements Sink {
    public final OutputStream out;

    public SinkImpl(HttpCall call) throws IOException {
        this.out = ((Socket) call.socket).getOutputStream();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }
}
