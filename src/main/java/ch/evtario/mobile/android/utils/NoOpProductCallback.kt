/*
 * Product callback whose invoke ignores the given BaseProduct.
 */
package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.api.BaseProduct

object NoOpProductCallback : (BaseProduct) -> Unit {
    override fun invoke(product: BaseProduct) {}
}
