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
    DiscoveryFragment fragment= this.fragment;
    // No work runs inline here. The setTrackingFragment coroutine body is built with fragment and
    // orderDetails, then passed along with fragment.coroutineScope.
    kotlinx.coroutines.g_2.b(fragment.coroutineScope, null, null, new DiscoveryFragment$setTrackingFragment$1$1$1$1$1(fragment, orderDetails, null), 3);
  }
}
