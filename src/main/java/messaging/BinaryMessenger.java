package messaging;

import app.http.CallOptions;

import core.MethodCall;

import java.nio.ByteBuffer;

/**
 * Carries encoded messages between the two sides of named channels.
 */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, ResultCallback callback);

    void setMessageHandler(String channel, MethodCall handler);

    void setMessageHandlerOnQueue(String channel, MethodCall handler, CallOptions options);
}
