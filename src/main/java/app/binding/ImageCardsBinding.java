/*
 * Holds a FrameLayout root, an ImageView and two MaterialCardViews, each exposed as a final field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class ImageCardsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  /**
   * firstCard and secondCard share a type, so their order in the call alone decides which field
   * gets which card.
   */
  public ImageCardsBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard) {
    this.rootView = rootView;
    this.image = image;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
