package ch.evtario.mobile.android.ui.discovery

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel
import ch.evtario.mobile.android.view.LoadingButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import views.setOnClickRunnable

class DiscoveryOrdersAdapter(
    private val dialog: DialogFragment,
    private val goToCart: () -> Unit,
    private val context: Context
) : RecyclerView.Adapter<DiscoveryOrdersAdapter.RecyclerItemViewHolder>(), KoinComponent {
    private val orderDetailsViewModel: OrderDetailsViewModel by inject()

    inner class RecyclerItemViewHolder(
        itemView: View,
        val repeatButton: LoadingButton,
        val productsRecycler: RecyclerView
    ) : RecyclerView.ViewHolder(itemView) {

        // Fetches the order's details off the main thread, then fills the product list and sets up
        // the repeat button for this order number.
        fun setExpandedMode(number: String, token: String) {
            CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
                val orderDetails = orderDetailsViewModel.api.getOrderDetailsAsync(number, token).await()
                // Setting the adapter, listener and background touches views, so this part runs
                // back on the main dispatcher.
                withContext(Dispatchers.Main + AppScope.exceptionHandler) {
                    productsRecycler.adapter = OrderProductAdapter(orderDetails)
                    // The repeat runs in its own new scope, so dismissing the dialog right after
                    // does not cancel it.
                    repeatButton.setOnClickRunnable {
                        repeatOrderAndCheckCart(number, goToCart)
                        dialog.dismiss()
                    }
                    productsRecycler.f0(0)
                    // The button is enabled and turned green only once the details have been
                    // fetched.
                    repeatButton.isEnabled = true
                    repeatButton.background = ContextCompat.getDrawable(
                        repeatButton.context, R.drawable.global_round_green_background
                    )
                }
            }
        }

        private fun repeatOrderAndCheckCart(number: String, goToCart: () -> Unit) {
            CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
                orderDetailsViewModel.repeatOrder(number, goToCart, context)
            }
        }
    }
}
