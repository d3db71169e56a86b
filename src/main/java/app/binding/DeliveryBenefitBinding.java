/*
 * Binds an already inflated LinearLayout to its single text view. bind finds the benefit view by
 * id and fails fast if it is absent; the resulting binding keeps both references.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.R;

import androidx.viewbinding.ViewBinding;

public final class DeliveryBenefitBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView benefit;

  public DeliveryBenefitBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView benefit) {
    this.rootView = rootView;
    this.benefit = benefit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * rootView must be the LinearLayout itself, or the final cast throws ClassCastException. The
   * lookup only searches the children of a ViewGroup root, so a non-ViewGroup root also ends in
   * the exception branch.
   */
  @NonNull
  public static DeliveryBenefitBinding bind(@NonNull View rootView) {
    // Looks up the child view with the given id, null if it is missing
    AppCompatTextView benefit = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,
        R.id.delivery_benefit);
    // Throws with the full resource name, in the form <package>:id/delivery_benefit, instead of
    // letting a null reach the constructor and fail later at first use.
    if (benefit == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.delivery_benefit)));
    }

    return new DeliveryBenefitBinding((LinearLayout) rootView, benefit);
  }
}
