/*
 * Serves both as a decoded method call and as the binary handler a channel registers. As a
 * handler, onMessage decodes the incoming bytes with the channel's codec and hands them to the
 * wrapped handler. It then encodes that handler's answer back through the sender's ResultCallback.
 */
package core;

import app.http.HttpCall;

import messaging.MessageCodec;
import messaging.MethodCallHandler;
import messaging.MethodCodec;
import messaging.ResponseHandler;
import messaging.ResultCallback;

import plugin.MethodResult;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Kind 18 is a call: a method name and its arguments. Kinds 17 and 19 are the binary handler a
 * channel registers, wrapping a ResponseHandler (17) or a MethodCallHandler (19) and answering
 * through the channel's codec.
 */
public final class MethodCall {
    public final int kind;
    public final String method;
    public final Object arguments;
    public final HttpCall channel;
    public final Object handler;

    /**
     * Builds the plain call form; the boolean is ignored, and channel and handler stay null.
     */
    public MethodCall(String method, Object arguments, int kind, boolean unused) {
        this.kind = kind;
        this.method = method;
        this.arguments = arguments;
        this.channel = null;
        this.handler = null;
    }

    public MethodCall(int kind, HttpCall channel, Object handler) {
        this.kind = kind;
        this.method = null;
        this.arguments = null;
        this.channel = channel;
        this.handler = handler;
    }

    public Object argument(String key) {
        // Arguments are cast to a Map; with no arguments, every key reads as null.
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }

    public void onMessage(ByteBuffer message, ResultCallback reply) {
        // Kind 17 expects the channel to hold a MessageCodec. Any other kind is treated as a
        // method call and expects a MethodCodec, so a mismatched codec fails the cast.
        if (kind == 17) {
            MessageCodec codec = (MessageCodec) channel.client;
            ((ResponseHandler) handler).onMessage(codec.decodeMessage(message), answer -> answer(reply, codec.encodeMessage(answer)));
            return;
        }
        MethodCodec codec = (MethodCodec) channel.client;
        ((MethodCallHandler) handler).onMethodCall(codec.decodeMethodCall(message), new MethodResult() {
            @Override
            public void success(Object result) {
                answer(reply, codec.encodeSuccessEnvelope(result));
            }

            @Override
            public void notImplemented() {
                // An unhandled call answers with a null buffer, which ResultCallback turns into
                // notImplemented on the sender.
                answer(reply, null);
            }
        });
    }

    /** A sender that wants no answer sends no reply callback. */
    private static void answer(ResultCallback reply, ByteBuffer answer) {
        if (reply != null) {
            reply.reply(answer);
        }
    }
}
