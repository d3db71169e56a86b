/*
 * Holds a MaterialCardView root and a FrameLayout, exposing the card as the root view that
 * ViewBinding requires.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class CardFrameBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final FrameLayout frame;

  /**
   * Assigns both final fields once, so the binding never switches to other views afterwards.
   */
  public CardFrameBinding(@NonNull MaterialCardView rootView, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
