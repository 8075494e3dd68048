/*
 * Saved-state frame for CoroutineHelper.start. It holds the consume flag, state, scope and step
 * that a suspended start call needs again.
 */
package app.coroutine;

import channels.Scope;
import channels.State;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation extends ContinuationImpl {
    public boolean consume;
    public Object result;
    public State state;
    public Scope scope;
    public Step step;
    public int label;

    public SuspendCallContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters start with empty arguments and passes along this frame, which carries the
        // saved fields and the new result.
        return CoroutineHelper.start(null, null, false, this);
    }
}
