/*
 * Bundles thirteen views into public final fields: three text views, an icon, a CardView, an
 * ErrorView, a NestedScrollView, three RecyclerViews and three FrameLayouts, one of which is the
 * root. A caller constructs it once with every view already resolved and then reads the fields
 * directly. getRoot exposes rootFrame as the entry point.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.ErrorView;

import androidx.viewbinding.ViewBinding;

public final class ErrorListBinding2 implements ViewBinding {

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout secondFrame;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final RecyclerView thirdList;

  /**
   * Same-typed parameters sit far apart in this list. There are three AppCompatTextView
   * (titleText, subtitleText, captionText), three RecyclerView (firstList, secondList, thirdList)
   * and three FrameLayout (rootFrame, contentFrame, secondFrame). Passing any pair in swapped
   * order compiles and silently crosses the fields, so any change to this argument list must be
   * mirrored at every call site.
   */
  public ErrorListBinding2(@NonNull FrameLayout rootFrame, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatTextView titleText, @NonNull FrameLayout contentFrame,
      @NonNull ErrorView errorView, @NonNull RecyclerView firstList,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView captionText,
      @NonNull CardView cardView, @NonNull FrameLayout secondFrame,
      @NonNull RecyclerView secondList, @NonNull NestedScrollView scrollView,
      @NonNull RecyclerView thirdList) {
    this.rootFrame = rootFrame;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.contentFrame = contentFrame;
    this.errorView = errorView;
    this.firstList = firstList;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.cardView = cardView;
    this.secondFrame = secondFrame;
    this.secondList = secondList;
    this.scrollView = scrollView;
    this.thirdList = thirdList;
  }

  /**
   * contentFrame and secondFrame are also FrameLayout. If one of them were passed as the first
   * argument, this would return that frame instead of the intended root.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootFrame;
  }

}
