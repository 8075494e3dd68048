/*
 * Saved-state frame for CoroutineOwner.resume. It keeps an Outcome, the last result and the state
 * label across suspensions.
 */
package app.coroutine;

import channels.Outcome;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    public Outcome outcome;
    public Object result;
    public int label;
    public final CoroutineOwner owner;

    public StateContinuation(CoroutineOwner coroutineOwner, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = coroutineOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the frame as resumed before handing it back to the owner.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(null, this);
    }
}
