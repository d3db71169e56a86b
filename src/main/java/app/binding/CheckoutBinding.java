/*
 * Holds the views of a FrameLayout-rooted layout that mixes plain views with three nested
 * bindings: DiscountVoucherBinding, TipsBinding and PaymentMethodsBinding. Besides the public
 * fields, four getters return existing fields under other names. Each getter and its field give
 * back one and the same object.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import ch.evtario.mobile.android.view.EvtarioInputEditText;
import ch.evtario.mobile.android.view.LoadingButton;
import ch.evtario.mobile.android.view.SimpleNotificationView;

import androidx.viewbinding.ViewBinding;

public final class CheckoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * This field, footer and toolbar hold nested bindings, not views. Their layouts are reached
   * through each binding's own getRoot().
   */
  @NonNull
  public final DiscountVoucherBinding header;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CardView card;

  @NonNull
  public final TipsBinding footer;

  @NonNull
  public final LoadingButton confirmButton;

  @NonNull
  public final SimpleNotificationView notification;

  @NonNull
  public final PaymentMethodsBinding toolbar;

  @NonNull
  public final View divider;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LoadingButton cancelButton;

  @NonNull
  public final EvtarioInputEditText input;

  @NonNull
  public final LoadingButton nextButton;

  /**
   * Takes fourteen arguments, several of which share a type: three LoadingButtons (confirm,
   * cancel, next) and two FrameLayouts (rootView, container). A swapped pair still compiles and
   * only shows up as the wrong view being driven.
   */
  public CheckoutBinding(@NonNull FrameLayout rootView, @NonNull DiscountVoucherBinding header,
      @NonNull FrameLayout container, @NonNull CardView card, @NonNull TipsBinding footer,
      @NonNull LoadingButton confirmButton, @NonNull SimpleNotificationView notification,
      @NonNull PaymentMethodsBinding toolbar, @NonNull View divider, @NonNull CheckBox checkbox,
      @NonNull LinearLayout content, @NonNull LoadingButton cancelButton,
      @NonNull EvtarioInputEditText input, @NonNull LoadingButton nextButton) {
    this.rootView = rootView;
    this.header = header;
    this.container = container;
    this.card = card;
    this.footer = footer;
    this.confirmButton = confirmButton;
    this.notification = notification;
    this.toolbar = toolbar;
    this.divider = divider;
    this.checkbox = checkbox;
    this.content = content;
    this.cancelButton = cancelButton;
    this.input = input;
    this.nextButton = nextButton;
  }

  /** The views under the names the payment screen and its helpers read them by. */
  @NonNull
  public LoadingButton getPaymentFinishOrderButton() {
    // Returns confirmButton under this name.
    return confirmButton;
  }

  @NonNull
  public View getPaymentNotClickable() {
    // Returns the plain View held in divider. Visibility or click settings made through either
    // name act on the same view.
    return divider;
  }

  @NonNull
  public LinearLayout getPaymentSaveCardCbContainer() {
    // Returns the LinearLayout stored as content.
    return content;
  }

  @NonNull
  public CardView getPaymentCustomTipsCard() {
    // Returns the CardView stored as card.
    return card;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
