/*
 * Keeps attributes whose y lies strictly above maxY; missing json counts as y 0 and is kept.
 */
package com.solraren.android.sdk

import app.capture.Attribute

internal class
YBelowLimitFilter(private val maxY: Int) : (Attribute) -> Boolean {
    override fun invoke(attribute: Attribute): Boolean {
        val json = attribute.json
        return (json?.getInt("y") ?: 0) < maxY
    }
}
