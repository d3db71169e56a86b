/*
 * Resolves a color resource id to a Compose color from inside a composition, using the context
 * from LocalContext.
 */
package compose.resources;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public final class ComposeColorResolver {
   public static final long resolveComposeColor(int $this$resolveComposeColor, Composer $composer) {
      // The context is read from the composition through the composer, so callers never pass a
      // Context themselves.
      Context context = (Context)$composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
      return ColorResolver.INSTANCE.resolveColor(context, $this$resolveComposeColor);
   }
}
