/*
 * Holds the views of a layout whose root is a FrameLayout: a LoadingButton, a RecyclerView, a
 * CardView and a LinearLayout. Each is a public final field fixed at construction.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class ButtonListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LoadingButton button;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout container;

  /**
   * Takes the views in the same order as the field declarations and assigns each one once.
   */
  public ButtonListBinding(@NonNull FrameLayout rootView, @NonNull LoadingButton button,
      @NonNull RecyclerView list, @NonNull CardView card, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.button = button;
    this.list = list;
    this.card = card;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Hands back the FrameLayout stored at construction, typed as a plain View as the ViewBinding
    // interface requires.
    return rootView;
  }
}
