/*
 * Holds thirty-one views of a layout rooted at a FrameLayout. They are seven AppCompatTextViews,
 * four ImageViews, three CardViews, three PriceViews, three LinearLayouts, three FrameLayouts, two
 * RecyclerViews, two RoundedCornerColoredLabels, an ErrorView, an IncreaseDecreaseVariantView, a
 * plain View and a nested PriceRowBinding. The constructor assigns each field once from its
 * matching argument, and getRoot returns rootFrame. There is no other logic, so every view is read
 * through its public field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.ErrorView;
import ch.evtario.mobile.android.view.IncreaseDecreaseVariantView;
import ch.evtario.mobile.android.view.PriceView;
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel;

import androidx.viewbinding.ViewBinding;

public final class ProductDetailBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final CardView detailCard;

  @NonNull
  public final CardView footerCard;

  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final IncreaseDecreaseVariantView variantView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * A nested binding, passed thirtieth. Its inner views are reached through its own fields, not
   * through this class.
   */
  @NonNull
  public final PriceRowBinding itemBinding;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView quantityText;

  @NonNull
  public final AppCompatTextView totalText;

  @NonNull
  public final PriceView regularPriceView;

  @NonNull
  public final PriceView salePriceView;

  @NonNull
  public final PriceView totalPriceView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * secondRecyclerView is passed last, far from recyclerView, which is the second argument. Both
   * are RecyclerView, so exchanging them compiles.
   */
  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final RoundedCornerColoredLabel badgeLabel;

  /**
   * badgeLabel (thirteenth) and statusLabel (twenty-fifth) are both RoundedCornerColoredLabel, so
   * only their argument positions keep them apart.
   */
  @NonNull
  public final RoundedCornerColoredLabel statusLabel;

  /**
   * dividerView is typed as View, so this parameter accepts any of the other view arguments. A
   * misplaced argument landing here raises no error.
   */
  @NonNull
  public final View dividerView;

  /**
   * With thirty-one positional parameters, type checking catches only mistakes between different
   * types. The three PriceViews, regularPriceView (fifteenth), salePriceView (sixteenth) and
   * totalPriceView (twenty-sixth), can be exchanged silently, as can the seven text views, the
   * four images and the three cards. For instance, swapping regularPriceView and salePriceView
   * compiles and binds each name to the other's view.
   */
  public ProductDetailBinding(@NonNull FrameLayout rootFrame, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView headerText, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull AppCompatTextView nameText,
      @NonNull ErrorView errorView, @NonNull FrameLayout contentFrame,
      @NonNull ImageView mainImage, @NonNull ImageView thumbImage,
      @NonNull IncreaseDecreaseVariantView variantView, @NonNull AppCompatTextView descriptionText,
      @NonNull RoundedCornerColoredLabel badgeLabel, @NonNull View dividerView,
      @NonNull PriceView regularPriceView, @NonNull PriceView salePriceView,
      @NonNull LinearLayout infoLayout, @NonNull ImageView iconImage, @NonNull CardView detailCard,
      @NonNull AppCompatTextView labelText, @NonNull AppCompatTextView quantityText,
      @NonNull ImageView arrowImage, @NonNull AppCompatTextView totalText,
      @NonNull CardView summaryCard, @NonNull RoundedCornerColoredLabel statusLabel,
      @NonNull PriceView totalPriceView, @NonNull CardView footerCard,
      @NonNull FrameLayout bottomFrame, @NonNull AppCompatTextView footerText,
      @NonNull PriceRowBinding itemBinding, @NonNull RecyclerView secondRecyclerView) {
    this.rootFrame = rootFrame;
    this.recyclerView = recyclerView;
    this.headerText = headerText;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.nameText = nameText;
    this.errorView = errorView;
    this.contentFrame = contentFrame;
    this.mainImage = mainImage;
    this.thumbImage = thumbImage;
    this.variantView = variantView;
    this.descriptionText = descriptionText;
    this.badgeLabel = badgeLabel;
    this.dividerView = dividerView;
    this.regularPriceView = regularPriceView;
    this.salePriceView = salePriceView;
    this.infoLayout = infoLayout;
    this.iconImage = iconImage;
    this.detailCard = detailCard;
    this.labelText = labelText;
    this.quantityText = quantityText;
    this.arrowImage = arrowImage;
    this.totalText = totalText;
    this.summaryCard = summaryCard;
    this.statusLabel = statusLabel;
    this.totalPriceView = totalPriceView;
    this.footerCard = footerCard;
    this.bottomFrame = bottomFrame;
    this.footerText = footerText;
    this.itemBinding = itemBinding;
    this.secondRecyclerView = secondRecyclerView;
  }

  /**
   * Returns rootFrame, the first argument. contentFrame and bottomFrame share its type, so only
   * the argument's position decides which frame serves as the root.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootFrame;
  }

}
