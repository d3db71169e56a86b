/*
 * Looks up a string resource from inside a composition, using the resources of the context taken
 * from LocalContext.
 */
package compose.resources;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import org.jetbrains.annotations.NotNull;

public final class StringResolver {
   @NotNull
   public static final String resolveString(int $this$resolveString, Composer $composer) {
      // The configuration value is thrown away; reading the composition local subscribes the
      // caller to configuration changes, so it recomposes and fetches the string again.
      $composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration());
      return ((Context)$composer.consume(AndroidCompositionLocals_androidKt.getLocalContext())).getResources().getString($this$resolveString);
   }
}
