package messaging;

import java.nio.ByteBuffer;

/**
 * Encodes single messages; null stays null both ways.
 */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
