/*
 * Holds a FrameLayout root with an ErrorView, a RecyclerView, a divider View and a nested
 * LabelRowBinding header, all set once.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.ErrorView;

import androidx.viewbinding.ViewBinding;

public final class ErrorListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds a nested binding; its inner views are read through it, not through this class.
   */
  @NonNull
  public final LabelRowBinding header;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View divider;

  public ErrorListBinding(@NonNull FrameLayout rootView, @NonNull LabelRowBinding header,
      @NonNull ErrorView errorView, @NonNull RecyclerView list, @NonNull View divider) {
    this.rootView = rootView;
    this.header = header;
    this.errorView = errorView;
    this.list = list;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
