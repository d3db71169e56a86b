/*
 * Executor that runs each task at once on the calling thread; the stored mode is read but does not
 * change this.
 */
package executor;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
   public final int mode;

   public DirectExecutor(int mode) {
      this.mode = mode;
   }

   @Override
   public final void execute(Runnable runnable) {
      int mode = this.mode;

      runnable.run();
   }
}
