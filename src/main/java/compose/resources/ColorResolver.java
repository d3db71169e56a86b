/*
 * Turns a color resource id into a Compose color, reading the resource through the given context
 * and its current theme.
 */
package compose.resources;

import android.content.Context;

import androidx.compose.ui.graphics.ColorKt;

import org.jetbrains.annotations.NotNull;

public final class ColorResolver {
   @NotNull
   public static final ColorResolver INSTANCE = new ColorResolver();

   public final long resolveColor(@NotNull Context context, int colorRes) {
      // Passing the theme lets theme-dependent colors resolve; the packed ARGB int from getColor
      // is then converted to Compose's long color form.
      return ColorKt.Color(context.getResources().getColor(colorRes, context.getTheme()));
   }
}
