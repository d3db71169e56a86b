/*
 * A click listener whose onClick does nothing for any view.
 */
package ch.evtario.mobile.android.ui.cart;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
  }

}
