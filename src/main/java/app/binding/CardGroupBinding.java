/*
 * Holds a FrameLayout root and three MaterialCardViews. Getters give each card a second,
 * role-based name alongside its ordinal field name.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class CardGroupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView thirdCard;

  public CardGroupBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView firstCard,
      @NonNull MaterialCardView secondCard, @NonNull MaterialCardView thirdCard) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
  }

  /** The profile's subscription cards in the order ProfileBindingInflater hands them. */
  @NonNull
  public MaterialCardView getFamilyCard() { return firstCard; }

  /**
   * Returns the secondCard field itself, not a copy, so changes made through either name act on
   * one view.
   */
  @NonNull
  public MaterialCardView getInvestorCard() { return secondCard; }

  /**
   * Maps to thirdCard, the last card argument of the constructor. Reordering the constructor
   * arguments would change which card each role getter returns.
   */
  @NonNull
  public MaterialCardView getPassCard() { return thirdCard; }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
