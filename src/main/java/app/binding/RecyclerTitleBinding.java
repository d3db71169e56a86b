/*
 * Holds a FrameLayout root with a RecyclerView and a text view named emptyText, kept as final
 * fields.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerTitleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatTextView emptyText;

  /**
   * Stores the list and emptyText as given. Choosing which of them is visible is left to the
   * caller.
   */
  public RecyclerTitleBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull AppCompatTextView emptyText) {
    this.rootView = rootView;
    this.list = list;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
