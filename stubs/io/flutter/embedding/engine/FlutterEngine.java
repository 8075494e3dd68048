// Stand-in for the Flutter engine (not rebuilt here): a loopback messenger, so the other side of a
// channel is whoever sends on the same engine.
package io.flutter.embedding.engine;

import app.http.CallOptions;

import core.MethodCall;

import messaging.BinaryMessenger;
import messaging.ResultCallback;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class FlutterEngine implements BinaryMessenger {
    private final Map<String, MethodCall> handlers = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, ResultCallback callback) {
        MethodCall handler = handlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodCall handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void setMessageHandlerOnQueue(String channel, MethodCall handler, CallOptions options) {
        setMessageHandler(channel, handler);
    }
}
