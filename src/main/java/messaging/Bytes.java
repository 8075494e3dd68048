/*
 * A MethodCodec built on Java object serialization. Calls travel as a two-element array of method
 * and arguments, and results travel as the serialized object itself. All four methods go through
 * write and read, which wrap checked failures in unchecked exceptions so the interface declares
 * none.
 */
package messaging;

import core.MethodCall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/**
 * Writes a call as the pair (method, arguments) and an envelope as its result, with Java object
 * serialization.
 */
public final class Bytes implements MethodCodec {
    public static final Bytes EMPTY = new Bytes();

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        return write(new Object[] {call.method, call.arguments});
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object[] pair = (Object[]) read(message);
        // Decoding rebuilds kind 18, the plain call form, so handlers can read the method name and
        // its arguments.
        return new MethodCall((String) pair[0], pair[1], 18, false);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return write(result);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        return read(envelope);
    }

    private static ByteBuffer write(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // An argument or result that is not Serializable makes this throw, and the failure
            // surfaces as UncheckedIOException.
            out.writeObject(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static Object read(ByteBuffer buffer) {
        // Reading drains the buffer from its position to its limit, leaving it consumed.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            // A class the receiving side cannot load is reported as a bad argument.
            throw new IllegalArgumentException(e);
        }
    }
}
