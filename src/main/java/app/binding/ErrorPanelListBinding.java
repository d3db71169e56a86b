/*
 * Holds a FrameLayout root with an ErrorView, a LinearLayout panel, a RecyclerView and a divider.
 * It also holds two nested bindings: PriceRowBinding2 as header and ButtonRowBinding as footer.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.ErrorView;

import androidx.viewbinding.ViewBinding;

public final class ErrorPanelListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View divider;

  /**
   * header and footer are bindings with their own getRoot(), so their layouts are shown, hidden or
   * measured through that root.
   */
  @NonNull
  public final PriceRowBinding2 header;

  @NonNull
  public final ButtonRowBinding footer;

  /**
   * Stores the seven references in parameter order; nothing is inflated or checked.
   */
  public ErrorPanelListBinding(@NonNull FrameLayout rootView, @NonNull ErrorView errorView,
      @NonNull LinearLayout panel, @NonNull RecyclerView list, @NonNull View divider,
      @NonNull PriceRowBinding2 header, @NonNull ButtonRowBinding footer) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.panel = panel;
    this.list = list;
    this.divider = divider;
    this.header = header;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
