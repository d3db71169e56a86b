/*
 * Collects the views of a tracking layout rooted at a CoordinatorLayout: a Google Maps MapView, a
 * TrackingExpectedTimeView, an ErrorView, a RecyclerView, a nested PriceBinding, and plain
 * layouts, images and a bare View. Besides the public fields, four getters re-expose some of these
 * views. A caller gets the same object whether it reads the field or the getter.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.ErrorView;
import ch.evtario.mobile.android.view.TrackingExpectedTimeView;

import com.google.android.gms.maps.MapView;

import androidx.viewbinding.ViewBinding;

public final class MapTrackingBinding implements ViewBinding {

  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView markerImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * A MapView needs its host's lifecycle calls forwarded to it. This class only holds the
   * reference and forwards nothing.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TrackingExpectedTimeView expectedTimeView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final PriceBinding toolbarBinding;

  @NonNull
  public final RecyclerView itemsList;

  /**
   * Two parameters are ImageView (imageView, markerImage) and two are LinearLayout (contentLayout,
   * footerLayout), so either pair can be swapped silently. overlayView is typed as plain View and
   * accepts any other view argument, so a misplaced argument in that slot raises no error.
   */
  public MapTrackingBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull PriceBinding toolbarBinding, @NonNull RecyclerView itemsList,
      @NonNull LinearLayout contentLayout, @NonNull ImageView imageView,
      @NonNull View overlayView, @NonNull AppCompatTextView titleText,
      @NonNull LinearLayout footerLayout, @NonNull TrackingExpectedTimeView expectedTimeView,
      @NonNull ErrorView errorView, @NonNull MapView mapView, @NonNull ImageView markerImage) {
    this.rootLayout = rootLayout;
    this.toolbarBinding = toolbarBinding;
    this.itemsList = itemsList;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.overlayView = overlayView;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.expectedTimeView = expectedTimeView;
    this.errorView = errorView;
    this.mapView = mapView;
    this.markerImage = markerImage;
  }

  /** The views under the names the tracking screen reads them by. */
  @NonNull
  public final LinearLayout getTrackingBottomSheet() {
    // Returns contentLayout, not footerLayout. Both are LinearLayout, so which one this yields
    // depends only on constructor argument order.
    return contentLayout;
  }

  @NonNull
  public final AppCompatTextView getTrackingBottomSheetStatus() {
    // Returns titleText, the only text view held here.
    return titleText;
  }

  @NonNull
  public final ErrorView getTrackingErrorView() {
    return errorView;
  }

  /**
   * Returns markerImage, not imageView. Swapping those two same-typed constructor arguments would
   * change what this getter yields.
   */
  @NonNull
  public final ImageView getTrackingPlaceholder() {
    return markerImage;
  }

  /**
   * The root is the CoordinatorLayout passed first. The getters above never return it.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

}
