/*
 * An AppCompatTextView with only the (Context, AttributeSet) constructor, which XML inflation
 * calls; it adds no behaviour of its own.
 */
package ch.evtario.mobile.android.ui.discovery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class DiscoveryTextView extends AppCompatTextView {
  public DiscoveryTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
