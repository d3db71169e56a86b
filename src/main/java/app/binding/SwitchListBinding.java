/*
 * Holds a LinearLayout root with a RecyclerView and two SwitchCompat toggles, kept as final
 * fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class SwitchListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwitchCompat secondSwitch;

  @NonNull
  public final SwitchCompat firstSwitch;

  /**
   * The constructor takes secondSwitch before firstSwitch, matching the field order. Both are
   * SwitchCompat, so a call written in first-then-second order compiles and swaps them.
   */
  public SwitchListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull SwitchCompat secondSwitch, @NonNull SwitchCompat firstSwitch) {
    this.rootView = rootView;
    this.list = list;
    this.secondSwitch = secondSwitch;
    this.firstSwitch = firstSwitch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
