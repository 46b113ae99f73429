package coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.DispatchedKt;

public final class CoroutineStarter {
   /**
    * Creates the coroutine unintercepted, wraps it with the context's interceptor, then passes it
    * to resumeCancellable with Unit.
    */
   public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
           R receiver, Continuation<? super T> completion) {
        // These checks sit outside the try, so a null block or completion is thrown to the caller
        // and not delivered.
        Intrinsics.checkNotNullParameter(block, "$this$startCoroutineCancellable");
        Intrinsics.checkNotNullParameter(completion, "completion");

        // Failures while starting are delivered to the completion instead of being thrown.
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedKt.resumeCancellable(intercepted, Unit.INSTANCE);
        } catch (Throwable e) {
            completion.resumeWith(ResultKt.createFailure(e));
        }

    }

}
