package app.coroutine;

import jobs.Slot;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Objects;

/**
 * Runs a step on a FlowState's current value and on each later, different one. Like a state flow,
 * collect never returns a value: between values it waits in its slot.
 */
public final class FlowOwner implements Interceptor {
    public final FlowState state;

    public FlowOwner(FlowState state) {
        this.state = state;
    }

    @Override
    public Object intercept(Step next, ContinuationImpl cont) {
        return collect(next, cont);
    }

    public Object collect(Step step, ContinuationImpl cont) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        FlowContinuation frame;
        if (cont instanceof FlowContinuation && (((FlowContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (FlowContinuation) cont;
            frame.label -= Integer.MIN_VALUE;
            ResultKt.throwOnFailure(frame.result);
            if (frame.label == 1) {
                frame.savedValue = frame.savedItem;
            }
        } else {
            frame = new FlowContinuation(this, cont);
            frame.step = step;
            frame.state = state;
            frame.slot = new Slot();
            state.slots.add(frame.slot);
        }
        // Label 0, a new frame, runs the step on the current value whatever it is.
        while (frame.label == 0 || !Objects.equals(frame.state.value, frame.savedValue)) {
            frame.savedItem = frame.state.value;
            frame.label = 1;
            if (frame.step.run(frame.savedItem, frame) == suspended) {
                return suspended;
            }
            frame.savedValue = frame.savedItem;
        }
        frame.label = 2;
        frame.slot.waiter = frame;
        return suspended;
    }
}
