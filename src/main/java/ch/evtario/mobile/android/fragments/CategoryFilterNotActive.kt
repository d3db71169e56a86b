/*
 * True when the value's name is not among the active filter names; a null value is compared as a
 * null name.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.FilterValue

private class CategoryFilterNotActive(
    private val activeFilterValues: ArrayList<FilterValue>,
) : (FilterValue?) -> Boolean {
    override fun invoke(value: FilterValue?): Boolean {
        return activeFilterValues.map { it.name }.contains(value?.name).not()
    }
}
