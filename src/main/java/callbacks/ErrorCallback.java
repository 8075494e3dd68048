/*
 * A receiver for a tag, and for an error given as a token plus a description.
 */
package callbacks;

public interface ErrorCallback {
    void setTag(Object tag);

    void setError(Object token, String description);
}
