/*
 * Holds the views of a CardView-rooted form: a title and a description, a checkbox, four
 * EvtarioInputEditText fields, a footer CardView and a submit LoadingButton. Every field is final
 * and set only by the constructor, so the binding keeps pointing at the views it was built with.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import ch.evtario.mobile.android.view.EvtarioInputEditText;
import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatCheckBox checkbox;

  /**
   * The four inputs are told apart only by ordinal names. What each one collects is decided by the
   * layout and the calling code, not by this class.
   */
  @NonNull
  public final EvtarioInputEditText firstInput;

  @NonNull
  public final EvtarioInputEditText secondInput;

  @NonNull
  public final EvtarioInputEditText thirdInput;

  @NonNull
  public final EvtarioInputEditText fourthInput;

  @NonNull
  public final CardView footerCard;

  @NonNull
  public final LoadingButton submitButton;

  /**
   * The four inputs share one type, and rootView and footerCard are both CardViews. Swapped
   * arguments among them compile silently and surface only at runtime as the wrong field being
   * read.
   */
  public FormBinding(@NonNull CardView rootView, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView description, @NonNull AppCompatCheckBox checkbox,
      @NonNull EvtarioInputEditText firstInput, @NonNull EvtarioInputEditText secondInput,
      @NonNull EvtarioInputEditText thirdInput, @NonNull EvtarioInputEditText fourthInput,
      @NonNull CardView footerCard, @NonNull LoadingButton submitButton) {
    this.rootView = rootView;
    this.title = title;
    this.description = description;
    this.checkbox = checkbox;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.footerCard = footerCard;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
