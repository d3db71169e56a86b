/*
 * Holds twenty-one views of a product layout rooted at a LinearLayout. They include a
 * GifImageView, a MaterialCardView beside a plain CardView, a PriceView, a ProductPreviewView and
 * a nested CheckoutSummaryBinding whose own views are reached through that binding. The only
 * behaviour is construction and getRoot: the constructor stores every argument once, and getRoot
 * returns rootLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.PriceView;
import ch.evtario.mobile.android.view.ProductPreviewView;
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

import pl.droidsonroids.gif.GifImageView;

public final class ProductCardBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CardView infoCard;

  @NonNull
  public final CheckoutSummaryBinding contentBinding;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final FrameLayout topFrame;

  @NonNull
  public final ImageView logoImage;

  /**
   * GifImageView extends ImageView, so this view would also fit the logoImage parameter without a
   * compile error.
   */
  @NonNull
  public final GifImageView loadingGif;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * MaterialCardView extends CardView, so productCard could be passed in infoCard's slot without
   * error. A plain CardView, however, cannot fill productCard's slot.
   */
  @NonNull
  public final MaterialCardView productCard;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView productText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final PriceView priceView;

  @NonNull
  public final ProductPreviewView previewView;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final RoundedCornerColoredLabel statusLabel;

  /**
   * separatorView is typed as plain View, so any view passed in this slot compiles.
   */
  @NonNull
  public final View separatorView;

  /**
   * Five LinearLayout parameters share a type: rootLayout first, then topLayout, bottomLayout,
   * listLayout and footerLayout. Moving any of them compiles, and passing another layout first
   * would change what getRoot returns. The two FrameLayouts (topFrame, bottomFrame) and the three
   * AppCompatTextViews (titleText, productText, footerText) can be misordered in the same silent
   * way.
   */
  public ProductCardBinding(@NonNull LinearLayout rootLayout, @NonNull FrameLayout topFrame,
      @NonNull LinearLayout topLayout, @NonNull FrameLayout bottomFrame,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView logoImage,
      @NonNull GifImageView loadingGif, @NonNull AppCompatTextView titleText,
      @NonNull LinearLayout listLayout, @NonNull RoundedCornerColoredLabel statusLabel,
      @NonNull View separatorView, @NonNull CardView infoCard, @NonNull RecyclerView itemsList,
      @NonNull LinearLayout footerLayout, @NonNull AppCompatTextView productText,
      @NonNull NestedScrollView scrollView, @NonNull CheckoutSummaryBinding contentBinding,
      @NonNull PriceView priceView, @NonNull MaterialCardView productCard,
      @NonNull AppCompatTextView footerText, @NonNull ProductPreviewView previewView) {
    this.rootLayout = rootLayout;
    this.topFrame = topFrame;
    this.topLayout = topLayout;
    this.bottomFrame = bottomFrame;
    this.bottomLayout = bottomLayout;
    this.logoImage = logoImage;
    this.loadingGif = loadingGif;
    this.titleText = titleText;
    this.listLayout = listLayout;
    this.statusLabel = statusLabel;
    this.separatorView = separatorView;
    this.infoCard = infoCard;
    this.itemsList = itemsList;
    this.footerLayout = footerLayout;
    this.productText = productText;
    this.scrollView = scrollView;
    this.contentBinding = contentBinding;
    this.priceView = priceView;
    this.productCard = productCard;
    this.footerText = footerText;
    this.previewView = previewView;
  }

  /**
   * Returns the LinearLayout given as the first constructor argument.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

}
