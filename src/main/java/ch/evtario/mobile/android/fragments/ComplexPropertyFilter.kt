/*
 * Accepts a property only when its value is longer than 25 characters; a null value counts as 0.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.ProductProperty

internal object ComplexPropertyFilter : (ProductProperty) -> Boolean {
    override fun invoke(property: ProductProperty): Boolean {
        return property.value?.length ?: 0 > 25
    }
}
