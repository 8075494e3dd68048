/*
 * Takes whether a key event was handled, as read from a reply.
 */
package input;

public interface KeyEventSink {
    void handle(boolean handled);
}
