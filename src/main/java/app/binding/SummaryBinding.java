/*
 * Holds a LinearLayout root with eight AppCompatTextView labels and a submit LoadingButton. The
 * labels are name, price, quantity, total, tax, hint, note and footer.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class SummaryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView nameLabel;

  @NonNull
  public final AppCompatTextView priceLabel;

  @NonNull
  public final AppCompatTextView quantityLabel;

  @NonNull
  public final AppCompatTextView totalLabel;

  @NonNull
  public final AppCompatTextView taxLabel;

  /**
   * The only view besides the root that is not an AppCompatTextView.
   */
  @NonNull
  public final LoadingButton submitButton;

  @NonNull
  public final AppCompatTextView hintLabel;

  @NonNull
  public final AppCompatTextView noteLabel;

  @NonNull
  public final AppCompatTextView footerLabel;

  /**
   * Eight of the ten parameters are AppCompatTextViews, so the compiler cannot catch swapped
   * labels. submitButton sits between taxLabel and hintLabel, and a call must keep it there or it
   * will not compile.
   */
  public SummaryBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView nameLabel,
      @NonNull AppCompatTextView priceLabel, @NonNull AppCompatTextView quantityLabel,
      @NonNull AppCompatTextView totalLabel, @NonNull AppCompatTextView taxLabel,
      @NonNull LoadingButton submitButton, @NonNull AppCompatTextView hintLabel,
      @NonNull AppCompatTextView noteLabel, @NonNull AppCompatTextView footerLabel) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
    this.priceLabel = priceLabel;
    this.quantityLabel = quantityLabel;
    this.totalLabel = totalLabel;
    this.taxLabel = taxLabel;
    this.submitButton = submitButton;
    this.hintLabel = hintLabel;
    this.noteLabel = noteLabel;
    this.footerLabel = footerLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
