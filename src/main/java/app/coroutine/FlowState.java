package app.coroutine;

import jobs.Slot;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that collectors follow: setting it resumes each collector waiting in its slot.
 */
public final class FlowState {
    public Object value;
    public final List<Slot> slots = new ArrayList<>();

    public FlowState(Object value) {
        this.value = value;
    }

    public void setValue(Object value) {
        this.value = value;
        for (int i = 0; i < slots.size(); i++) {
            Continuation waiter = slots.get(i).waiter;
            if (waiter != null) {
                slots.get(i).waiter = null;
                waiter.resumeWith(Unit.INSTANCE);
            }
        }
    }
}
