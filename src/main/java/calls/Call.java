package calls;

/**
 * A call the dispatcher keeps in flight.
 */
public final class Call {
}
