/*
 * A MessageCodec that writes any value through JSONObject.wrap and reads every message back as a
 * JSONObject.
 */
package messaging;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UTF-8 JSON objects through org.json; messages decode to JSONObject.
 */
public final class JsonCodec implements MessageCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        // wrap turns a Map into a JSONObject, so a map with key "key" and value "a" encodes as the
        // text {"key":"a"}.
        return ByteBuffer.wrap(JSONObject.wrap(message).toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // Text that does not parse as a JSON object is reported as a bad argument.
            throw new IllegalArgumentException(e);
        }
    }
}
