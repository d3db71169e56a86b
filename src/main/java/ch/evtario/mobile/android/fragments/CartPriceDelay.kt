package ch.evtario.mobile.android.fragments

// Same value for every index
internal object CartPriceDelay : (Int) -> Long {
    /**
     * The index is ignored, so every position gets the same 50.
     */
    override fun invoke(index: Int): Long {
        return 50L
    }
}
