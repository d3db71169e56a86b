package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.ProductProperty

/**
 * Exact opposite of ComplexPropertyAdapter1, so a null value falls here.
 */
internal object PropertyAdapter1 : (ProductProperty) -> Boolean {
    override fun invoke(property: ProductProperty): Boolean {
        return property.value?.length ?: 0 <= 25
    }
}
