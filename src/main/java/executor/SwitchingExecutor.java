/*
 * Executor whose mode chooses the path: mode 0 hands the task to the executor in the
 * MainThreadHelper singleton's state, and any other mode runs it at once on the caller's thread.
 */
package executor;

import java.util.concurrent.Executor;

public final class SwitchingExecutor implements Executor {
   public final int mode;

   public SwitchingExecutor(int mode) {
      this.mode = mode;
   }

   @Override
   public final void execute(Runnable runnable) {

      switch(this.mode) {
         case 0:
            MainThreadHelper.getInstance().mainState.executor.execute(runnable);
            return;
         default:
            runnable.run();
      }
   }
}
