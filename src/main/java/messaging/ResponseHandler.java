/*
 * Receives a decoded message and a listener to hand its reply to.
 */
package messaging;

public interface ResponseHandler {
    void onMessage(Object message, KeyEventListener reply);
}
