/*
 * Wraps one call of a Step so that its value or its thrown failure lands in an Outcome instead of
 * propagating. A StateContinuation frame keeps the Outcome across a suspension. Label 0 runs the
 * step. On resumption, label 1 takes the resumed result and rethrows a failure, so the catch
 * records it.
 */
package app.coroutine;

import channels.Outcome;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Runs its step on an input and answers an Outcome with the step's value or failure.
 */
public final class CoroutineOwner {
    public final Step step;

    public CoroutineOwner(Step step) {
        this.step = step;
    }

    public Object resume(Object input, ContinuationImpl cont) {
        StateContinuation frame;
        if (cont instanceof StateContinuation && (((StateContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (StateContinuation) cont;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new StateContinuation(this, cont);
            frame.outcome = new Outcome();
        }
        Outcome outcome = frame.outcome;
        try {
            Object value;
            if (frame.label == 0) {
                // Label is set before the call so that a resumption of this frame lands in the
                // else branch, not in a second run.
                frame.label = 1;
                value = step.run(input, frame);
                if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return value;
                }
            } else {
                ResultKt.throwOnFailure(frame.result);
                value = frame.result;
            }
            outcome.value = value;
        } catch (Throwable failure) {
            outcome.failure = failure;
        }
        return outcome;
    }
}
