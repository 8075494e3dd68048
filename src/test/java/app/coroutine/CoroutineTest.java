/*
 * Exercises the hand-written coroutine frames without a dispatcher. Each test calls a suspendable
 * method directly with a Caller continuation, and resumes any saved frame by hand.
 * addAndSuspendOnB suspends only at its first "b", so one step covers both the immediate path and
 * the resumed path.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.coroutines.PageRequestCoroutine;
import app.page.Page;
import app.request.Request;

import channels.Outcome;
import channels.Scope;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.GlobalScope;

import org.junit.Test;

public class CoroutineTest {
    /**
     * Every frame tells suspension apart from a value by comparing identity with this marker.
     */
    private static final Object SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

    /** The caller: keeps what it is completed with. */
    static final class Caller extends ContinuationImpl {
        Object result;

        Caller() {
            super(new Continuation<Object>() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object result) {
                }
            });
        }

        @Override
        protected Object invokeSuspend(Object result) {
            // Stores whatever the finished coroutine completed with, so a test can read the final
            // value after resuming by hand.
            return this.result = result;
        }
    }

    private final Caller caller = new Caller();
    private final Page page = new Page();
    private ContinuationImpl waiting;

    /** Adds its input to the page and suspends once, on "b". */
    private Object addAndSuspendOnB(Object input, ContinuationImpl cont) {
        page.items.add(input);
        // Once waiting is set, later calls finish at once, so a resumed loop does not suspend
        // again.
        if (!"b".equals(input) || waiting != null) {
            return Unit.INSTANCE;
        }
        waiting = cont;
        return SUSPENDED;
    }

    @Test
    public void pageRequestReceivesEachNewValueOfTheFlow() {
        FlowState state = new FlowState("a");
        new PageRequestCoroutine(new FlowOwner(state), page, caller).invoke(GlobalScope.INSTANCE, (Continuation) caller);
        assertEquals(List.of("a"), page.items);
        state.setValue("b");
        // Setting an equal value adds nothing, because the collector reruns its step only when the
        // value differs from the last one it saw.
        state.setValue("b");
        state.setValue("c");
        assertEquals(List.of("a", "b", "c"), page.items);
    }

    @Test
    public void collectGoesOnAfterItsStepResumes() {
        FlowState state = new FlowState("b");
        assertSame(SUSPENDED, new FlowOwner(state).collect(this::addAndSuspendOnB, caller));
        state.setValue("c");
        // Resuming the frame saved on "b" lets collect see the changed value "c" and run the step
        // once more.
        waiting.resumeWith(Unit.INSTANCE);
        assertEquals(List.of("b", "c"), page.items);
    }

    @Test
    public void resumeAnswersValueFailureOrSuspends() {
        Outcome outcome = (Outcome) new CoroutineOwner(new Request(12, page)).resume("x", caller);
        assertSame(Unit.INSTANCE, outcome.value);
        assertEquals(List.of("x"), page.items);

        RuntimeException boom = new RuntimeException();
        // A step that throws yields an Outcome holding that same exception.
        assertSame(boom, ((Outcome) new CoroutineOwner((input, cont) -> { throw boom; }).resume("x", caller)).failure);

        assertSame(SUSPENDED, new CoroutineOwner(this::addAndSuspendOnB).resume("b", caller));
        // The resumed value reaches CoroutineOwner's label-1 branch, which completes the caller
        // with an Outcome.
        waiting.resumeWith("v");
        assertEquals("v", ((Outcome) caller.result).value);
    }

    @Test
    public void startRunsEveryItemInOrderAndConsumes() {
        Scope scope = new Scope();
        scope.items.addAll(List.of("a", "b", "c"));
        Page copy = new Page();
        assertSame(Unit.INSTANCE, CoroutineHelper.start(new Request(12, copy), scope, false, caller));
        assertEquals(scope.items, copy.items);

        // The scope still holds a, b and c, so the step records a and b and suspends on b.
        assertSame(SUSPENDED, CoroutineHelper.start(this::addAndSuspendOnB, scope, true, caller));
        assertEquals(List.of("a", "b"), page.items);
        waiting.resumeWith(Unit.INSTANCE);
        assertEquals(List.of("a", "b", "c"), page.items);
        // consume was true, so finishing the loop after the resume cleared the scope.
        assertEquals(List.of(), scope.items);
        assertSame(Unit.INSTANCE, caller.result);
    }
}
