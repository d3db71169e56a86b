/*
 * Executor that runs tasks by posting them to an Android Handler's message queue, on that
 * handler's looper thread.
 */
package platform.compat;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
   public final Handler handler;

   public HandlerExecutor(@NonNull Handler handler) {
      this.handler = handler;
   }

   @Override
   public final void execute(@NonNull Runnable runnable) {
      // A null task is refused with NullPointerException before it reaches the handler.
      boolean isNull = (runnable == null);
      if (isNull) {
         throw new NullPointerException();
      } else if (!this.handler.post(runnable)) {
         throw new RejectedExecutionException(this.handler + " is shutting down");
      }
   }
}
