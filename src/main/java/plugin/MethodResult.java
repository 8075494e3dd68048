/*
 * The two ways a call is answered: a success value, or not implemented.
 */
package plugin;

public interface MethodResult {
    void success(Object result);

    void notImplemented();
}
