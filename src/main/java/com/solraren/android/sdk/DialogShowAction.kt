/*
 * Posts a dispatch runnable for the dialog holder through its dialog with zero delay, then calls
 * the optional dismiss callback without waiting for it.
 */
package com.solraren.android.sdk

import app.capture.DialogState
import core.DispatchRunnable

class DialogShowAction(
  private val dialogState: DialogState,
  private val onDismiss: DialogDismissCallback?,
) : () -> Unit {
  override fun invoke() {
    val dialogHolder = dialogState.dialogHolder
    dialogHolder.dialog.postDelayed(DispatchRunnable(1, dialogHolder, null), 0)
    onDismiss?.invoke()
  }
}
