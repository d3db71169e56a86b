/*
 * True when a filter value is null or its name is null or empty.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.FilterValue

private object BlankNameFilter : (FilterValue?) -> Boolean {
    override fun invoke(value: FilterValue?): Boolean {
        return value?.name.isNullOrEmpty()
    }
}
