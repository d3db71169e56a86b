/*
 * Holds a LinearLayout root with a PriceView and an AppCompatTextView label, set once at
 * construction.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.PriceView;

import androidx.viewbinding.ViewBinding;

public final class PriceRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PriceView price;

  @NonNull
  public final AppCompatTextView label;

  /**
   * The price comes before the label in the parameters. Their types differ, so passing them
   * swapped is a compile error.
   */
  public PriceRowBinding(@NonNull LinearLayout rootView, @NonNull PriceView price,
      @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.price = price;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
