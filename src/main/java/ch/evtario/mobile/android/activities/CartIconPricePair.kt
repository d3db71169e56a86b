package ch.evtario.mobile.android.activities

/**
 * Packs the price and enabled flag into the pair shape that CartIconPriceBadgeCollector consumes.
 */
suspend fun cartIconPricePair(
    price: String,
    enabled: Boolean
): Pair<String, Boolean> {
    return price to enabled
}
