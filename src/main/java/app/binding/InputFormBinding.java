/*
 * Binds a scrolling input form: seven EvtarioInputEditText fields, a title text, a footer text and
 * a LoadingButton, under a NestedScrollView. Callers read the inputs and the button straight from
 * the public fields. The constructor sets each field exactly once, and getRoot returns scrollView.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import ch.evtario.mobile.android.view.EvtarioInputEditText;
import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class InputFormBinding implements ViewBinding {

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EvtarioInputEditText addressInput;

  @NonNull
  public final EvtarioInputEditText cityInput;

  @NonNull
  public final EvtarioInputEditText emailInput;

  @NonNull
  public final EvtarioInputEditText nameInput;

  @NonNull
  public final EvtarioInputEditText noteInput;

  @NonNull
  public final EvtarioInputEditText phoneInput;

  @NonNull
  public final EvtarioInputEditText zipInput;

  /**
   * submitButton is the ninth argument and is followed by noteInput, so noteInput is separated
   * from the other six inputs in the argument list.
   */
  @NonNull
  public final LoadingButton submitButton;

  @NonNull
  public final AppCompatTextView footerText;

  /**
   * titleText is the third argument, between nameInput and emailInput, and footerText is the last.
   * Both are AppCompatTextView, so these two can also be exchanged without a compile error.
   */
  @NonNull
  public final AppCompatTextView titleText;

  /**
   * All seven inputs are EvtarioInputEditText, so their order is enforced only by position.
   * Swapping, for example, zipInput and cityInput compiles and binds each name to the other field.
   */
  public InputFormBinding(@NonNull NestedScrollView scrollView,
      @NonNull EvtarioInputEditText nameInput, @NonNull AppCompatTextView titleText,
      @NonNull EvtarioInputEditText emailInput, @NonNull EvtarioInputEditText phoneInput,
      @NonNull EvtarioInputEditText addressInput, @NonNull EvtarioInputEditText zipInput,
      @NonNull EvtarioInputEditText cityInput, @NonNull LoadingButton submitButton,
      @NonNull EvtarioInputEditText noteInput, @NonNull AppCompatTextView footerText) {
    this.scrollView = scrollView;
    this.nameInput = nameInput;
    this.titleText = titleText;
    this.emailInput = emailInput;
    this.phoneInput = phoneInput;
    this.addressInput = addressInput;
    this.zipInput = zipInput;
    this.cityInput = cityInput;
    this.submitButton = submitButton;
    this.noteInput = noteInput;
    this.footerText = footerText;
  }

  /**
   * Returns the same NestedScrollView on every call, since the field is final.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return scrollView;
  }

}
