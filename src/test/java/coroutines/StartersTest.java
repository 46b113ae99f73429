/*
 * Checks that the coroutine starters run a block with a receiver and hand its value or its
 * exception to the completion. For startUndispatchedOrReturn, they instead return the value or
 * rethrow the exception. Both blocks ignore their continuation and return at once, so no
 * suspension is involved.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.AbstractCoroutine;

import org.junit.Test;

public class StartersTest {

    /**
     * One shared instance, so assertSame can prove the delivered failure is this exception.
     */
    private static final IllegalStateException FAILURE = new IllegalStateException("block failed");
    private static final Function2<Object, Continuation<? super Object>, Object> RETURNS = (receiver, c) -> "done " + receiver;
    private static final Function2<Object, Continuation<? super Object>, Object> THROWS = (receiver, c) -> { throw FAILURE; };

    /** A completion that keeps the result it is resumed with. */
    private static final class Completion implements Continuation<Object> {
        /**
         * Holds whatever resumeWith got: the plain value, or the failure form that
         * ResultKt.throwOnFailure rethrows.
         */
        Object result;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    private static void assertResumed(String value, Function2<Object, Continuation<? super Object>, Object> block, boolean undispatched) {
        Completion completion = new Completion();
        // The receiver "r" makes RETURNS produce "done r".
        if (undispatched) UndispatchedStarter.startUndispatched(block, "r", completion);
        else CoroutineStarter.startCoroutineCancellable(block, "r", completion);
        if (value != null) {
            assertEquals(value, completion.result);
        } else {
            // A null value means a failure is expected: rethrowing the stored result must give
            // back FAILURE itself.
            assertSame(FAILURE, assertThrows(IllegalStateException.class, () -> ResultKt.throwOnFailure(completion.result)));
        }
    }

    @Test
    public void startCoroutineCancellableDeliversTheValueOrTheFailure() {
        assertResumed("done r", RETURNS, false);
        assertResumed(null, THROWS, false);
    }

    @Test
    public void startUndispatchedDeliversTheValueOrTheFailure() {
        assertResumed("done r", RETURNS, true);
        assertResumed(null, THROWS, true);
    }

    @Test
    public void startUndispatchedOrReturnReturnsTheValueOrRethrows() {
        // Each call gets a new anonymous AbstractCoroutine over an empty context.
        assertEquals("done r", UndispatchedStarter.startUndispatchedOrReturn(new AbstractCoroutine<Object>(EmptyCoroutineContext.INSTANCE, true) { }, "r", RETURNS));
        assertThrows(IllegalStateException.class, () -> UndispatchedStarter.startUndispatchedOrReturn(new AbstractCoroutine<Object>(EmptyCoroutineContext.INSTANCE, true) { }, "r", THROWS));
    }
}
