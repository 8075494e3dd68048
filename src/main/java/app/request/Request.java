/*
 * A Step that records each input into a shared Page and finishes at once without suspending.
 */
package app.request;

import app.coroutine.Step;
import app.page.Page;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Kind 12 adds its input to the page's items.
 */
public final class Request implements Step {
    public final int kind;
    public final Page page;

    public Request(int kind, Page page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public Object run(Object input, ContinuationImpl cont) {
        page.items.add(input);
        // Returning Unit rather than the suspension marker lets callers such as
        // CoroutineHelper.start go straight on to the next item.
        return Unit.INSTANCE;
    }
}
