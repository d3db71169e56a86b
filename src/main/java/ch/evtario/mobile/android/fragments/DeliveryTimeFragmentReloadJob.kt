/*
 * Refreshes the view model's cart data source; call it from a coroutine.
 */
package ch.evtario.mobile.android.fragments

private suspend fun DeliveryTimeFragment.reloadDeliverySlotsJob() {
        viewModel.cartDatasource.refresh()
    }
