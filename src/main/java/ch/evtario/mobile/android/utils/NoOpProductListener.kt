/*
 * Function object that accepts a BaseProduct and does nothing.
 */
package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.api.BaseProduct

object NoOpProductListener : (BaseProduct) -> Unit {
    override fun invoke(product: BaseProduct) {}
}
