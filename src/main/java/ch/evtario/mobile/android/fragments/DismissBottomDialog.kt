/*
 * A callback that closes the fragment's bottom dialog when invoked.
 */
package ch.evtario.mobile.android.fragments

private class DismissBottomDialog(private val fragment: DeliveryTrackingFragment) : () -> Unit {
    override fun invoke() {
        fragment.bottomDialog.dismiss()
    }
}
