/*
 * Static helpers that put an android.util.Size or SizeF into a Bundle under a key, each handing
 * off straight to the matching Bundle method.
 */
package platform.compat;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import org.jetbrains.annotations.NotNull;

public final class BundleSizePutter {
   public static final void putSize(@NotNull Bundle $this$putSize, @NotNull String key, Size value) {
      $this$putSize.putSize(key, value);
   }

   public static final void putSizeF(@NotNull Bundle $this$putSizeF, @NotNull String key, SizeF value) {
      $this$putSizeF.putSizeF(key, value);
   }
}
