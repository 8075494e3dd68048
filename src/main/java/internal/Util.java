/*
 * Holds one shared constant used as a thread-name prefix.
 */
package internal;

public final class Util {
    public static final String threadNamePrefix = "HttpCall";
}
