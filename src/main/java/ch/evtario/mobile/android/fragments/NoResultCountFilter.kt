/*
 * True when a filter value is null or carries no result count.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.FilterValue

private object NoResultCountFilter : (FilterValue?) -> Boolean {
    override fun invoke(value: FilterValue?): Boolean {
        return value?.resultCount == null
    }
}
