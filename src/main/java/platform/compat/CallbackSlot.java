/*
 * Holds one listener and notifies it when it is replaced while the slot is active; setListener
 * waits out the busy flag under this object's monitor, swaps the listener, then calls onChanged
 * after leaving the lock.
 */
package platform.compat;

public final class CallbackSlot {
   public Listener listener;
   public boolean active;
   public boolean busy;

   public final void setListener(Listener listener) {
      synchronized (this) {
         while (this.busy) {
            try {
               // Blocks until another thread calls notify on this object; an interrupt is
               // swallowed and the loop checks busy again.
               this.wait();
            } catch (InterruptedException e) {
            }
         }

         // Setting the same listener again, compared by identity, changes nothing and sends no
         // notification.
         if (this.listener == listener) {
            return;
         }

         this.listener = listener;
         if (!this.active) {
            return;
         }
      }

      // Runs after the monitor is released, so other threads are not held up while the callback
      // runs; a null listener gets no call.
      if (listener != null) {
         listener.onChanged();
      }

   }
   public interface Listener {

      void onChanged();
   }
}
