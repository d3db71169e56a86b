/*
 * Process-wide singleton that posts runnables to the Android main thread through a handler kept in
 * a MainHandlerHolder and created on first use. It also holds a static SwitchingExecutor in mode
 * 0.
 */
package executor;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.datastore.preferences.protobuf.l_2;

public final class MainThreadHelper extends l_2 {
   @NonNull
   public final MainHandlerHolder mainState;
   @NonNull
   public static final SwitchingExecutor mainExecutor;
   /**
    * Volatile so that a thread seeing a non-null instance on the unlocked fast path also sees a
    * fully built object.
    */
   public static volatile MainThreadHelper instance;

   public MainThreadHelper() {
      super(0);
      this.mainState = new MainHandlerHolder();
   }

   @NonNull
   public static MainThreadHelper getInstance() {
      // Once the instance exists, callers return here without taking the lock.
      if (MainThreadHelper.instance != null) {
         return MainThreadHelper.instance;
      }
      synchronized (MainThreadHelper.class) {
         // Checked again inside the lock because another thread may have created the instance
         // while this one was waiting.
         if (MainThreadHelper.instance == null) {
            MainThreadHelper.instance = new MainThreadHelper();
         }
      }

      return MainThreadHelper.instance;
   }

   public final void postToMain(@NonNull Runnable runnable) {
      MainHandlerHolder mainState = this.mainState;
      // The main-thread handler is created lazily on first use.
      if (mainState.mainHandler == null) {
         Object lock = mainState.lock;
         synchronized (lock) {
            // Second check under the holder's lock stops two first callers from each creating a
            // handler.
            if (mainState.mainHandler == null) {
               mainState.mainHandler = MainHandlerHolder.createHandler(Looper.getMainLooper());
            }
         }
      }
      mainState.mainHandler.post(runnable);
   }

   static {
      mainExecutor = new SwitchingExecutor(0);
   }
}
