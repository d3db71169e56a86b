/*
 * Pairs a CardView root with a LoadingButton from the same layout, returning the card from
 * getRoot.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class CardButtonBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LoadingButton button;

  /**
   * Stores both references as given, with no lookup or validation.
   */
  public CardButtonBinding(@NonNull CardView rootView, @NonNull LoadingButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
