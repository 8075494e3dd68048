/*
 * Converts calls and success results to and from bytes; Bytes implements it with serialization.
 */
package messaging;

import core.MethodCall;

import java.nio.ByteBuffer;

public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    Object decodeEnvelope(ByteBuffer envelope);
}
