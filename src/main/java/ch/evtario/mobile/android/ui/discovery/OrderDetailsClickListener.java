/*
 * Opens tracking for one order when it is clicked. The listener keeps the fragment and order
 * details it was built with. On click, it launches a coroutine in the fragment's scope that calls
 * openTracking with both.
 */
package ch.evtario.mobile.android.ui.discovery;

import android.view.View;

import ch.evtario.mobile.android.api.OrderDetails;

public final class OrderDetailsClickListener implements View.OnClickListener {
  public OrderDetailsClickListener(DiscoveryFragment fragment, OrderDetails orderDetails) {
    this.fragment= fragment;
    this.orderDetails= orderDetails;
  }

  public final DiscoveryFragment fragment;
  public final OrderDetails orderDetails;

  @Override
  public final void onClick(View view) {
    // The coroutine belongs to the fragment's coroutineScope, so cancelling that scope also
    // cancels an open that has not finished.
    DiscoveryFragment fragment= this.fragment;
    OrderDetails orderDetails= this.orderDetails;
    // No work runs inline here: the tracking of orderDetails opens from a coroutine in
    // fragment.coroutineScope.
    kotlinx.coroutines.BuildersKt.launch(fragment.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
        kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> TrackingOpenerKt.openTracking(fragment, orderDetails, continuation));
  }
}
