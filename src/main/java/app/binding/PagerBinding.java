/*
 * Holds a HorizontalScrollView root and a PhoneVerificationViewPager, exposing the scroll view
 * through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import ch.evtario.mobile.android.ui.phone_verification.PhoneVerificationViewPager;

import androidx.viewbinding.ViewBinding;

public final class PagerBinding implements ViewBinding {
  @NonNull
  public final HorizontalScrollView rootView;

  @NonNull
  public final PhoneVerificationViewPager pager;

  /**
   * Stores both views once. The pager is reached only through its field, since getRoot returns the
   * scroll view.
   */
  public PagerBinding(@NonNull HorizontalScrollView rootView,
      @NonNull PhoneVerificationViewPager pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
