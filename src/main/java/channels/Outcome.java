package channels;

/**
 * What a step gave: its value, or the failure it threw or was resumed with.
 */
public final class Outcome {
    public Object value;
    public Throwable failure;
}
