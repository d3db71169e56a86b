/*
 * Bundles thirteen views under a LinearLayout root, among them an EvtarioInputEditText, two
 * RecyclerViews, an ErrorView and a RoundedCornerColoredLabel. The constructor copies each
 * argument into the final field of the same name, and getRoot returns rootLayout. Nothing is
 * computed beyond that.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.ErrorView;
import ch.evtario.mobile.android.view.EvtarioInputEditText;
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel;

import androidx.viewbinding.ViewBinding;

public final class InputListBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatImageView actionImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final EvtarioInputEditText inputField;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * actionImage is an AppCompatImageView, which is a subclass of ImageView. It could therefore be
   * passed in imageView's slot without any error, though an ImageView cannot fill actionImage's
   * slot.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final RoundedCornerColoredLabel badgeLabel;

  /**
   * Several parameters share a type. rootLayout (first), contentLayout (seventh) and footerLayout
   * (ninth) are all LinearLayout, and itemsList (tenth) and secondList (eleventh) are both
   * RecyclerView. Reordering any of these compiles and crosses the fields. For example, passing
   * contentLayout first would make getRoot return it.
   */
  public InputListBinding(@NonNull LinearLayout rootLayout, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageView, @NonNull ErrorView errorView,
      @NonNull AppCompatImageView actionImage, @NonNull RoundedCornerColoredLabel badgeLabel,
      @NonNull LinearLayout contentLayout, @NonNull AppCompatTextView titleText,
      @NonNull LinearLayout footerLayout, @NonNull RecyclerView itemsList,
      @NonNull RecyclerView secondList, @NonNull NestedScrollView scrollView,
      @NonNull EvtarioInputEditText inputField) {
    this.rootLayout = rootLayout;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.errorView = errorView;
    this.actionImage = actionImage;
    this.badgeLabel = badgeLabel;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.itemsList = itemsList;
    this.secondList = secondList;
    this.scrollView = scrollView;
    this.inputField = inputField;
  }

  /**
   * The root is whichever LinearLayout came first in the constructor.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

}
