/*
 * Binds a detail layout rooted at a FrameLayout. It holds a ViewPager and a
 * ScrollingPagerIndicator alongside images, text views, a RecyclerView, a
 * RoundedCornerColoredLabel and a LoadingButton. This class does no wiring between the indicator
 * and the pager; it only holds both for whoever connects them. The constructor sets each of the
 * fifteen fields once, and getRoot returns frameRoot.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ch.evtario.mobile.android.view.LoadingButton;
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel;

import androidx.viewbinding.ViewBinding;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class PagerDetailBinding implements ViewBinding {

  @NonNull
  public final FrameLayout frameRoot;

  @NonNull
  public final RoundedCornerColoredLabel badgeLabel;

  @NonNull
  public final LinearLayout linearBottom;

  @NonNull
  public final LinearLayout linearFooter;

  @NonNull
  public final LinearLayout linearTop;

  @NonNull
  public final LoadingButton actionButton;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final ImageView imageMain;

  @NonNull
  public final ImageView imageSecondary;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Kept as a separate field from viewPager. Nothing here attaches one to the other.
   */
  @NonNull
  public final ScrollingPagerIndicator pagerIndicator;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Same-typed groups are spread through this list: three LinearLayout (linearTop, linearBottom,
   * linearFooter), two ImageView (imageMain, imageSecondary) and three AppCompatTextView
   * (titleText, descriptionText, priceText). Within each group, argument position alone decides
   * which view each field receives. For example, swapping titleText and priceText compiles and
   * crosses the two fields.
   */
  public PagerDetailBinding(@NonNull FrameLayout frameRoot, @NonNull LinearLayout linearTop,
      @NonNull ScrollingPagerIndicator pagerIndicator, @NonNull ImageView imageMain,
      @NonNull RoundedCornerColoredLabel badgeLabel, @NonNull AppCompatTextView titleText,
      @NonNull NestedScrollView scrollContent, @NonNull LinearLayout linearBottom,
      @NonNull ImageView imageSecondary, @NonNull AppCompatTextView descriptionText,
      @NonNull RecyclerView recyclerList, @NonNull AppCompatTextView priceText,
      @NonNull LinearLayout linearFooter, @NonNull ViewPager viewPager,
      @NonNull LoadingButton actionButton) {
    this.frameRoot = frameRoot;
    this.linearTop = linearTop;
    this.pagerIndicator = pagerIndicator;
    this.imageMain = imageMain;
    this.badgeLabel = badgeLabel;
    this.titleText = titleText;
    this.scrollContent = scrollContent;
    this.linearBottom = linearBottom;
    this.imageSecondary = imageSecondary;
    this.descriptionText = descriptionText;
    this.recyclerList = recyclerList;
    this.priceText = priceText;
    this.linearFooter = linearFooter;
    this.viewPager = viewPager;
    this.actionButton = actionButton;
  }

  /**
   * Returns the FrameLayout passed first. scrollContent is a separate field and is not the root.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return frameRoot;
  }

}
