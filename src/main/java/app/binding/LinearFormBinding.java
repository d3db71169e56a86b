/*
 * Holds a LinearLayout root with four AppCompatTextView fields and a LoadingButton, all set once
 * by the constructor. getRoot returns rootLayout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class LinearFormBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LoadingButton actionButton;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * titleText, subtitleText and valueText are consecutive arguments of the same type, and
   * footerText is last. Any reordering among the four text views compiles but binds each name to
   * the wrong view.
   */
  public LinearFormBinding(@NonNull LinearLayout rootLayout, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView valueText,
      @NonNull LoadingButton actionButton, @NonNull AppCompatTextView footerText) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.actionButton = actionButton;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

}
