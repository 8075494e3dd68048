package messaging;

/**
 * Takes the reply to a message.
 */
public interface KeyEventListener {
    void onKeyEvent(Object message);
}
