/*
 * Predicate used by CartQuantityCollector so that master variants are skipped when matching the
 * selected label.
 */
package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.Variant

internal object ObservedQuantityVariantFilter : (Variant) -> Boolean {
    override fun invoke(variant: Variant): Boolean = !variant.isMaster
}
