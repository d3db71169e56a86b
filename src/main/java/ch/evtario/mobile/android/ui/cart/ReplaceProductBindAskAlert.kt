/*
 * Forwards the age-confirmation prompt and its yes-action to the cart view model.
 */
package ch.evtario.mobile.android.ui.cart

class ReplaceProductBindAskAlert(
    private val adapter: ReplaceProductsAdapter
) : (() -> Unit) -> Unit {

    override fun invoke(doOnYesAction: () -> Unit) {
        adapter.cartViewModel.showAskAlertAboutUserAge(doOnYesAction)
    }

}
