/*
 * Wraps a nullable confirm callback as a no-argument function; null does nothing.
 */
package com.solraren.android.sdk

class OptionalCallbackInvoker(
  private val callback: DialogConfirmCallback?,
) : () -> Unit {
  override fun invoke() {
    callback?.invoke()
  }
}
