/*
 * Holds a FrameLayout root with a title, a LinearLayout row, an ImageView icon, a caption text and
 * a RoundedCornerColoredLabel, each kept as a final field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import ch.evtario.mobile.android.view.RoundedCornerColoredLabel;

import androidx.viewbinding.ViewBinding;

public final class LabelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatTextView caption;

  @NonNull
  public final RoundedCornerColoredLabel label;

  /**
   * title and caption are both AppCompatTextViews, so their order in this call is the only thing
   * mapping them to the right fields.
   */
  public LabelBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView title,
      @NonNull LinearLayout row, @NonNull ImageView icon, @NonNull AppCompatTextView caption,
      @NonNull RoundedCornerColoredLabel label) {
    this.rootView = rootView;
    this.title = title;
    this.row = row;
    this.icon = icon;
    this.caption = caption;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
