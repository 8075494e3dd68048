package app.coroutine;

import continuation.Continuation;

/**
 * Wraps a step: gets the next step and the caller's continuation and returns what the chain
 * yields.
 */
public interface Interceptor {
    Object intercept(Step next, Continuation cont);
}
