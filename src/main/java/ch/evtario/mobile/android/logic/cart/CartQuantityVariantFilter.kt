/*
 * Predicate that accepts a variant only when it is not master.
 */
package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.Variant

internal object CartQuantityVariantFilter : (Variant) -> Boolean {
    override fun invoke(variant: Variant): Boolean = !variant.isMaster
}
