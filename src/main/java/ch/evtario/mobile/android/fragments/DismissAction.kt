/*
 * Closes the fragment's bottom dialog, creating it through the lazy first if needed.
 */
package ch.evtario.mobile.android.fragments

class DismissAction(private val fragment: ProfileFragment) : () -> Unit {

    override fun invoke() {
        fragment.bottomDialogLazy.value.dismiss()
    }
}
