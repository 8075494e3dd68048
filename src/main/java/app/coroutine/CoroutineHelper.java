/*
 * Walks a suspendable Step over a Scope's items in order, as a hand-written suspend state machine.
 * The first call makes a new frame and a State cursor. If the step returns COROUTINE_SUSPENDED,
 * the arguments and cursor are saved in the frame under label 1 and the marker is passed up. A
 * later call with that frame, its label's sign bit set, reloads them and goes on.
 */
package app.coroutine;

import channels.Scope;
import channels.State;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineHelper {
    /**
     * Runs the step on each of the scope's items in order and, when `consume` is set, clears the
     * items at the end.
     */
    public static Object start(Step step, Scope scope, boolean consume, Continuation cont) {
        SuspendCallContinuation frame;
        State state;
        if (cont instanceof SuspendCallContinuation && (((SuspendCallContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendCallContinuation) cont;
            frame.label -= Integer.MIN_VALUE;
            ResultKt.throwOnFailure(frame.result);
            step = frame.step;
            scope = frame.scope;
            consume = frame.consume;
            state = frame.state;
            // The item that suspended is taken as finished, so the cursor skips it; suspending at
            // index 1 resumes at index 2.
            state.index++;
        } else {
            frame = new SuspendCallContinuation(cont);
            state = new State();
        }
        for (; state.index < scope.items.size(); state.index++) {
            Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (step.run(scope.items.get(state.index), frame) == suspended) {
                frame.step = step;
                frame.scope = scope;
                frame.consume = consume;
                frame.state = state;
                frame.label = 1;
                return suspended;
            }
        }
        if (consume) {
            scope.items.clear();
        }
        return Unit.INSTANCE;
    }
}
