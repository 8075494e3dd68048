/*
 * One-method hook that gets the next Step and the current continuation frame.
 */
package app.coroutine;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface Interceptor {
    Object intercept(Step next, ContinuationImpl cont);
}
