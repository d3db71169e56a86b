/*
 * Passes an add-to-cart item from a fragment into the main view model's addToCartFlow, suspending
 * until the flow takes it.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.utils.AddToCartItem

suspend fun BaseFragment<*>.emitAddingToCartAnimationParams(params: AddToCartItem) =
    mainViewModel().addToCartFlow.emit(params)
