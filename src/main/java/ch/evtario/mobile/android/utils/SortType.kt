/*
 * Sort options, each carrying a string value. value is a var, so it can be reassigned at runtime.
 */
package ch.evtario.mobile.android.utils

enum class SortType(var value: String)
{
    SORT_RELEVANT("relevancy"),
    SORT_POPULAR("popularity"),
    SORT_NEW("new"),
    SORT_CHF_ASC("price_asc"),
    SORT_CHF_DESC("price_desc"),
    SORT_CHF_100_ASC("price_per_100_asc"),
    SORT_CHF_100_DESC("price_per_100_desc"),
    SORT_CO2_ASC("co2_saving_asc"),
    SORT_CO2_DESC("co2_saving_desc")
}
