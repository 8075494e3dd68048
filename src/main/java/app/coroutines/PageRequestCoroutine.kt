/*
 * Wraps a Page in a Request, passes it to an Interceptor and suspends whenever the interceptor
 * does. invoke runs a fresh copy bound to the caller's continuation, and invokeSuspend steps
 * through label's states.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "INCONSISTENT_TYPE_PARAMETER_VALUES")

package app.coroutines

import app.coroutine.Interceptor
import app.page.Page
import app.request.Request
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class PageRequestCoroutine(
    private val source: Interceptor,
    private val request: Page,
    completion: Continuation<Any?>
): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any> {

    /**
     * 0 means not yet started; 1 means waiting on the interceptor.
     */
    private var label = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any {
        // A new instance gives each call its own label.
        return (create(p1, p2) as PageRequestCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PageRequestCoroutine(source, request, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        @Suppress("KotlinConstantConditions")
        when(label) {
            0 -> {
                result.throwOnFailure()
                val cmd = Request(12, request)

                // Set before the call so a later resume lands in state 1.
                label = 1
                val intercept = source.intercept(cmd, this)
                if(intercept == COROUTINE_SUSPENDED) {
                    return intercept
                }
            }
            // On resume only a failure is rethrown; the interceptor's value is dropped.
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException(
                "call to 'resume' before 'invoke' with coroutine"
            )
        }
        // Reached both when intercept finished at once and after a resume.
        return Unit
    }
}
