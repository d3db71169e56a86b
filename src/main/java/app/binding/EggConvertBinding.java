/*
 * Keeps references to nine views in public final fields: a title and a caption, an icon, an
 * EggAnimatedView, three EggConvertionButton instances and a RecyclerView, under a
 * NestedScrollView root. The constructor fills every field once from its arguments. Callers then
 * read the views directly, and getRoot hands back the scroll view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.evtario.mobile.android.view.EggAnimatedView;
import ch.evtario.mobile.android.view.EggConvertionButton;

import androidx.viewbinding.ViewBinding;

public final class EggConvertBinding implements ViewBinding {

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final EggAnimatedView eggAnimatedView;

  @NonNull
  public final EggConvertionButton firstEggButton;

  @NonNull
  public final EggConvertionButton secondEggButton;

  @NonNull
  public final EggConvertionButton thirdEggButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The argument order differs from the field order, so match arguments by parameter name. The
   * three EggConvertionButton parameters share a type, and so do titleText and captionText.
   * Passing any of them in swapped positions compiles, yet binds each field to the other view.
   */
  public EggConvertBinding(@NonNull NestedScrollView scrollView,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView titleText,
      @NonNull EggConvertionButton firstEggButton, @NonNull EggConvertionButton secondEggButton,
      @NonNull EggConvertionButton thirdEggButton, @NonNull EggAnimatedView eggAnimatedView,
      @NonNull AppCompatTextView captionText, @NonNull AppCompatImageView iconImage) {
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.firstEggButton = firstEggButton;
    this.secondEggButton = secondEggButton;
    this.thirdEggButton = thirdEggButton;
    this.eggAnimatedView = eggAnimatedView;
    this.captionText = captionText;
    this.iconImage = iconImage;
  }

  /**
   * The field is final, so every call returns the same NestedScrollView.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return scrollView;
  }

}
