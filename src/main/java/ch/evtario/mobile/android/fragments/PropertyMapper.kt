/*
 * Turns a property into a text pair of its localized name and its value; a null in either becomes
 * the text "null".
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.ProductProperty

internal object PropertyMapper : (ProductProperty) -> Pair<String, String> {
    override fun invoke(property: ProductProperty): Pair<String, String> {
        return Pair(property.property?.localePresentation.toString(), property.value.toString())
    }
}
