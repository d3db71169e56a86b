/*
 * Gathers the views of a CardView-rooted layout: two KonfettiView confetti surfaces, a ProgressBar
 * and a text message, all fixed at construction.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import androidx.viewbinding.ViewBinding;

public final class CelebrationBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final KonfettiView firstConfetti;

  @NonNull
  public final KonfettiView secondConfetti;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView message;

  /**
   * Both confetti views share one type, so firstConfetti and secondConfetti passed in the wrong
   * order compile without any warning.
   */
  public CelebrationBinding(@NonNull CardView rootView, @NonNull KonfettiView firstConfetti,
      @NonNull KonfettiView secondConfetti, @NonNull ProgressBar progress,
      @NonNull AppCompatTextView message) {
    this.rootView = rootView;
    this.firstConfetti = firstConfetti;
    this.secondConfetti = secondConfetti;
    this.progress = progress;
    this.message = message;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
