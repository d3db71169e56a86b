/*
 * Holds six views of a layout rooted at a FrameLayout: an ImageView, a title text and a message
 * text, a LinearLayout and a LoadingButton. The constructor assigns each field once, and getRoot
 * returns rootFrame.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class ImageButtonBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final LoadingButton actionButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * titleText and messageText are both AppCompatTextView and are the third and sixth arguments.
   * Exchanging them compiles but swaps which field holds which text view.
   */
  public ImageButtonBinding(@NonNull FrameLayout rootFrame, @NonNull ImageView iconImage,
      @NonNull AppCompatTextView titleText, @NonNull LoadingButton actionButton,
      @NonNull LinearLayout buttonLayout, @NonNull AppCompatTextView messageText) {
    this.rootFrame = rootFrame;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.buttonLayout = buttonLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootFrame;
  }

}
