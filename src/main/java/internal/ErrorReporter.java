package internal;

/**
 * Set on an HttpCall to have logFormat log through the engine.
 */
public final class ErrorReporter {
}
