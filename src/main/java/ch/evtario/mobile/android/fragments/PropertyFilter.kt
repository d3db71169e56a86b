package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.ProductProperty

/**
 * Exact opposite of ComplexPropertyFilter, so a null value falls here.
 */
internal object PropertyFilter : (ProductProperty) -> Boolean {
    override fun invoke(property: ProductProperty): Boolean {
        return property.value?.length ?: 0 <= 25
    }
}
