/*
 * Saved-state frame for FlowOwner.collect. It keeps the values that must survive a suspension and
 * re-enters collect with itself when resumed.
 */
package app.coroutine;

import jobs.Slot;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public Step step;
    public FlowState state;
    public Slot slot;
    public Object savedValue;
    public Object savedItem;
    public Object result;
    public int label;
    public final FlowOwner owner;

    public FlowContinuation(FlowOwner flowOwner, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = flowOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit as a resume flag while the low bits keep the state number, following
        // the Kotlin state-machine convention.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
