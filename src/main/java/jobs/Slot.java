package jobs;

import kotlin.coroutines.Continuation;

/**
 * A collector's place in a FlowState: its frame while it waits for a new value, else null.
 */
public final class Slot {
    public Continuation waiter;
}
