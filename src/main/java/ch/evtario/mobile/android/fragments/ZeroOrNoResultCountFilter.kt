/*
 * True when a filter value is null, has no result count, or has a count of zero.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.FilterValue

private object ZeroOrNoResultCountFilter : (FilterValue?) -> Boolean {
    override fun invoke(value: FilterValue?): Boolean {
        return value?.resultCount == null || value?.resultCount == 0
    }
}
