/*
 * Shows the user's orders as one list in three groups: upcoming, past and canceled, each under its
 * own title. A placeholder appears while loading and an error view on failure. onViewCreated
 * observes the view model's loading state to switch those views and the loading indicator. It then
 * starts a load and collects the orders flow, building a new adapter on each emission. Tapping an
 * order opens a details screen in the main content, and the empty view's button sends an event
 * through the shared view model.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Order
import ch.evtario.mobile.android.databinding.FragmentOrdersBinding
import ch.evtario.mobile.android.ui.orders.OrdersAdapter
import ch.evtario.mobile.android.ui.orders.OrdersTitle
import ch.evtario.mobile.android.ui.orders.OrdersViewModel
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ahoy.isInPast
import ahoy.setGone

class OrdersFragment : BaseFragment<FragmentOrdersBinding>(FragmentOrdersBinding::inflate) {

  /**
   * Handed to each adapter; number and token reach the details screen as "arg_number" and
   * "arg_token", and the back-stack entry lets back return to this list.
   */
  private val openOrdersDetails = { number: String?, token: String? ->
    parentFragmentManager.commit {
      replace(R.id.main_content, OrderDetailsFragment().apply {
        arguments = bundleOf(
          "arg_number" to number,
          "arg_token" to token
        )
      })
      addToBackStack("")
    }
  }

  private val viewModel: OrdersViewModel by viewModel()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Tied to viewLifecycleOwner so updates stop once the view is destroyed; Loading hides
    // placeholder and error but leaves the loading indicator unchanged.
    viewModel.state.observe(viewLifecycleOwner) {
      when (it) {
        is LoadingState.InProgress -> {
          binding.ordersError.setGone(true)
          binding.ordersPlaceholder.setGone(false)
          onLoadingChanged(true)
        }

        is LoadingState.DoneState -> {
          binding.ordersError.setGone(true)
          binding.ordersPlaceholder.setGone(true)
          onLoadingChanged(false)
        }

        is LoadingState.Failure -> {
          binding.ordersPlaceholder.setGone(true)
          onLoadingChanged(false)
          binding.ordersError.showError(it.error)
        }
        is LoadingState.Loading -> {
          binding.ordersPlaceholder.setGone(true)
          binding.ordersError.setGone(true)
        }

        else -> Unit
      }
    }
    // The first action retries by reloading; the other two are passed through as they are.
    binding.ordersError.setActions(
      {
        viewModel.loadOrders()
      },
      onMarketClick,
      onProfileClick
    )

    // The load is started before collect, because collect suspends for as long as the flow runs,
    // so any line after it would wait.
    fragmentScope.launch {
      viewModel.loadOrders()

      viewModel.ordersFlow.collect {

        if (it.isNotEmpty()) {
          // A canceled value of null counts as not canceled, and a non-canceled order with no
          // delivery time fits neither this group nor the next, so it is not shown.
          val readyToDeliver =
            it.filterNotNull()
              .filter {
                it.deliveryTime != null &&
                    !it.deliveryTime!!.isInPast &&
                    (it.canceled == null || it.canceled == false)
              }
              .sortedWith(OrderDeliveryTimeComparator<Order>())

          val completedOrders =
            it.filterNotNull()
              .filter {
                it.deliveryTime != null &&
                    it.deliveryTime!!.isInPast &&
                    (it.canceled == null || it.canceled == false)
              }.sortedWith(OrderDeliveryTimeSortComparator<Order>()).toList()

          // Canceled orders land here whatever their delivery time; each group has its own
          // comparator.
          val canceledOrders =
            it.filterNotNull()
              .filter { it.canceled == true }
              .sortedWith(OrderDeliveryTimeSorter<Order>()).toList()

          // Each group is preceded by its title, which is left out when the group is empty
          val ordersList = (
              listOfNotNull<Any>(
                OrdersTitle(getString(R.string.common_orders_ready_for_deliver)).takeIf { readyToDeliver.isNotEmpty() }
              ) +
                  readyToDeliver +
                  OrdersTitle(getString(R.string.common_orders_completed_orders)).takeIf { completedOrders.isNotEmpty() } +
                  completedOrders +
                  OrdersTitle(getString(R.string.common_orders_canceled_orders)).takeIf { canceledOrders.isNotEmpty() } +
                  canceledOrders
              ).filterNotNull()

          // A new adapter gets a mutable copy of the list, and the scroll returns to the first
          // title.
          binding.ordersList.adapter = OrdersAdapter(
            openOrdersDetails,
            ArrayList(ordersList),
            resources
          )

          binding.ordersList.scrollToPosition(0)
          binding.ordersEmpty.root.setGone(true)
        } else {
          binding.ordersEmpty.root.setGone(false)
          // Set again on each empty emission, replacing the earlier listener; openMarket suspends,
          // hence the launch.
          binding.ordersEmpty.orderEmptyContinueShoppingButton.setOnClickListener {
            fragmentScope.launch {
              openMarket()
            }
          }
        }
      }
    }
  }

  /** Loads the orders again, as the error view's retry does. */
  fun refresh() = viewModel.loadOrders()

  /**
   * Emits this fixed action string on the base view model's sharedEvents.
   */
  private suspend fun openMarket() {
    val action = "open_all_categories"
    baseViewModel().sharedEvents.emit(action)
  }
}
