/*
 * Starts a suspending function with a receiver as a new coroutine: it creates the coroutine, wraps
 * it with the context's interceptor and resumes it with Unit in cancellable mode. If any of these
 * steps throws, the completion continuation is resumed with the failure and the exception is then
 * rethrown.
 */
package coroutines.internal;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineStarter {
   public static void startCoroutine(Function2 $receiver, Object receiver, Continuation completion) {
      try {
         Continuation it = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted($receiver, receiver, completion));
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith(it, Unit.INSTANCE, null);
      } catch (Throwable e) {
         Result.Companion companion = Result.Companion;
         completion.resumeWith(ResultKt.createFailure(e));
         // Rethrowing after reporting means the caller sees the error as well as the completion.
         throw e;
      }
   }
}
