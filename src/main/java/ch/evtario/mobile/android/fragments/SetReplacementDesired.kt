/*
 * Stores the flag locally, then sends it with the local cart's number and token.
 */
package ch.evtario.mobile.android.fragments

internal suspend fun CartFragment.setReplacementDesired(isDesired: Boolean) {
    preferences().getBoolean("no_replacement_desired", false).set(isDesired)

    cartViewModel.cartRepository.setReplacementDesired(localCart?.number, localCart?.token, isDesired)
}
