/*
 * Holds a FrameLayout root and a PriceView, with getRoot returning the frame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.view.PriceView;

import androidx.viewbinding.ViewBinding;

public final class PriceBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PriceView price;

  /**
   * Only assigns the two fields; no lookup or check is done.
   */
  public PriceBinding(@NonNull FrameLayout rootView, @NonNull PriceView price) {
    this.rootView = rootView;
    this.price = price;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
