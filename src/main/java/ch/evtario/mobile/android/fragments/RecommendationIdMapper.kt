/*
 * Function object that maps a string and id pair to its nullable second element.
 */
package ch.evtario.mobile.android.fragments

internal object RecommendationIdMapper : (Pair<String, Long?>) -> Long? {
    override fun invoke(it: Pair<String, Long?>): Long? {
        return it.second
    }
}
