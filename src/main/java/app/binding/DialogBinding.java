/*
 * Holds a CardView-rooted dialog layout: an EditText and two LoadingButtons for confirm and
 * cancel.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import ch.evtario.mobile.android.view.LoadingButton;

import androidx.viewbinding.ViewBinding;

public final class DialogBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final EditText input;

  @NonNull
  public final LoadingButton confirmButton;

  @NonNull
  public final LoadingButton cancelButton;

  /**
   * confirmButton and cancelButton have the same type, so only their argument order tells them
   * apart.
   */
  public DialogBinding(@NonNull CardView rootView, @NonNull EditText input,
      @NonNull LoadingButton confirmButton, @NonNull LoadingButton cancelButton) {
    this.rootView = rootView;
    this.input = input;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
