package coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlinx.coroutines.internal.StackTraceRecoveryKt;

import kotlinx.coroutines.AbstractCoroutine;

public final class UndispatchedStarter {
   /**
    * Runs block at once on the calling thread, with coroutine as its continuation. If block suspends,
    * or if coroutine.makeCompletingOnce rejects the result, COROUTINE_SUSPENDED is returned.
    */
   public static final <T, R> Object startUndispatchedOrReturn(AbstractCoroutine<? super T> coroutine, R receiver,
           Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
      Object result;
      try {
         Intrinsics.checkNotNullParameter(coroutine, "$this$startUndispatchedOrReturn");
         Intrinsics.checkNotNullParameter(block, "block");
         coroutine.initParentJob$kotlinx_coroutines_core();

         try {
            result = ((Function2)TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, coroutine);
         } catch (Throwable e) {
            // A throw from block is wrapped here and not propagated directly. It is rethrown below
            // only if the state from getState holds it.
            result = new CompletedExceptionally(e, false);
         }

         Object returned;
         if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            returned = IntrinsicsKt.getCOROUTINE_SUSPENDED();
         } else if (coroutine.makeCompletingOnce$kotlinx_coroutines_core(result, 4)) {
            Object state = coroutine.getState$kotlinx_coroutines_core();
            if (state instanceof CompletedExceptionally) {
               throw StackTraceRecoveryKt.recoverStackTrace(((CompletedExceptionally)state).cause, coroutine);
            }

            returned = JobSupportKt.unboxState(state);
         } else {
            returned = IntrinsicsKt.getCOROUTINE_SUSPENDED();
         }

         return returned;
      } catch (Throwable e) {
         // Rethrows the throwable unchanged, checked exceptions included, without wrapping.
         throw sneakyThrow(e);
      }
   }

   /**
    * Runs block at once on the calling thread, with the completion's thread context elements
    * installed. They are restored even if block throws.
    */
   public static final <R, T> void startUndispatched(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
           R receiver, Continuation<? super T> completion) {
           Intrinsics.checkNotNullParameter(block, "$this$startCoroutineUndispatched");
           Intrinsics.checkNotNullParameter(completion, "completion");
           Continuation probeCompletion = DebugProbesKt.probeCoroutineCreated(completion);

        Object outcome;
        try {
           CoroutineContext context = completion.getContext();
           Object threadContextElements = ThreadContextKt.updateThreadContext(context, null);

           try {
              // The block receives the probe wrapper, not the raw completion.
              Object value = ((Function2)TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, probeCompletion);
              if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                 // On suspension the completion is not resumed here; the coroutine resumes it
                 // later.
                 return;
              }

              outcome = value;
           } finally {
              ThreadContextKt.restoreThreadContext(context, threadContextElements);
           }
        } catch (Throwable e) {
           outcome = ResultKt.createFailure(e);
        }

        // Reached only when block did not suspend, so completion is resumed exactly once, with
        // either the value or the failure.
        probeCompletion.resumeWith(outcome);
     }

   // Rethrows any throwable without declaring it.
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      throw (E) thrown;
   }
  }
