/*
 * Suspendable unit of work that takes an input and a continuation frame.
 */
package app.coroutine;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface Step {
    Object run(Object input, ContinuationImpl cont);
}
