package ch.evtario.mobile.android.ui.cart;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class SurchargeFeeConfirmClickListener implements View.OnClickListener {
  public SurchargeFeeConfirmClickListener(Function0 onConfirm, SurchargeFeeDialog dialog) {
    this.onConfirm= onConfirm;
    this.dialog= dialog;
  }

  public final Function0 onConfirm;
  public final SurchargeFeeDialog dialog;

  @Override
  public final void onClick(View view) {
    // onConfirm runs first. If it throws, the dialog is not dismissed.
    onConfirm.invoke();
    dialog.dismiss();
  }
}
