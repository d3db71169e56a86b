/*
 * Sets the cart repository's userOlder18Preference to true.
 */
package ch.evtario.mobile.android.activities

fun rememberUserOlder18(model: MainActivityViewModel) {
    model.cartRepository.userOlder18Preference.set(true)
}
