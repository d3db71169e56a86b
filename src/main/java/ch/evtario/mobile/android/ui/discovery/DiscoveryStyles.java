/*
 * Holds shared styling for discovery views. One static LinearLayout.LayoutParams wraps its
 * content, has weight 1, centres its view and adds a 20-pixel bottom margin. The typeface field
 * starts as null until it is assigned.
 */
package ch.evtario.mobile.android.ui.discovery;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.jetbrains.annotations.NotNull;

public final class DiscoveryStyles {

  @NotNull
  public static final LinearLayout.LayoutParams defaultLayoutParams;
  public static Typeface typeface;

  static {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.weight = 1.0F;
    params.gravity = Gravity.CENTER;
    params.setMargins(0, 0, 0, 20);
    defaultLayoutParams = params;
  }
}
