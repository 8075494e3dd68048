package messaging;

import app.http.HttpCall;

import plugin.MethodResult;

import java.nio.ByteBuffer;

/**
 * Decodes a reply with the channel's codec: kind 0 a message for a KeyEventListener, kind 1 an
 * envelope for a MethodResult, where a null reply means nobody handled the call.
 */
public final class ResultCallback {
    public final int kind;
    public final HttpCall channel;
    public final Object callback;

    public ResultCallback(int kind, HttpCall channel, Object callback) {
        this.kind = kind;
        this.channel = channel;
        this.callback = callback;
    }

    public void reply(ByteBuffer reply) {
        if (kind == 0) {
            ((KeyEventListener) callback).onKeyEvent(((MessageCodec) channel.client).decodeMessage(reply));
        } else if (reply == null) {
            ((MethodResult) callback).notImplemented();
        } else {
            ((MethodResult) callback).success(((MethodCodec) channel.client).decodeEnvelope(reply));
        }
    }
}
