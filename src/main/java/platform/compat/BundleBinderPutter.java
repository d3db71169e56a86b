/*
 * Static helper that stores an IBinder in a Bundle under the given key by calling Bundle.putBinder
 * directly.
 */
package platform.compat;

import android.os.Bundle;
import android.os.IBinder;

import org.jetbrains.annotations.NotNull;

public final class BundleBinderPutter {
   public static final void putBinder(@NotNull Bundle $this$putBinder, @NotNull String key, IBinder value) {
      $this$putBinder.putBinder(key, value);
   }
}
