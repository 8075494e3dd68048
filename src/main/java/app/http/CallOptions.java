package app.http;

/**
 * The queue options a channel handler is registered with.
 */
public final class CallOptions {
    public final int kind;

    public CallOptions(int kind) {
        this.kind = kind;
    }
}
