/*
 * Keeps two views, a CardView and a LoadingButton, in final fields that the constructor sets once;
 * getRoot returns the card, which is the root view a host attaches or inflates against.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class CardButtonBinding2 implements ViewBinding {

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LoadingButton button;

  public CardButtonBinding2(@NonNull CardView cardView, @NonNull LoadingButton button) {
    this.cardView = cardView;
    this.button = button;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return cardView;
  }

}
