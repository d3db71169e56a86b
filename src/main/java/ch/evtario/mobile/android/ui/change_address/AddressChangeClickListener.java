/*
 * Handles a click on one address row. It saves that address through the view holder, sets the
 * boolean preference "changing hub" to true, and then closes the dialog.
 */
package ch.evtario.mobile.android.ui.change_address;

import android.app.Dialog;
import android.view.View;

import ch.evtario.mobile.android.api.Address;


public final class AddressChangeClickListener implements View.OnClickListener {
  public AddressChangeClickListener(AddressAdapter.ShowAddressViewHolder holder, Address address, AddressAdapter adapter, Dialog dialog) {
    this.holder= holder;
    this.address= address;
    this.adapter= adapter;
    this.dialog= dialog;
  }

  public final AddressAdapter.ShowAddressViewHolder holder;
  public final Address address;
  public final AddressAdapter adapter;
  public final Dialog dialog;

  @Override
  public final void onClick(View view) {
    holder.saveAddress(address);
    adapter.getPreferences().getBoolean("changing hub", false).set(Boolean.valueOf(true));
    // Closing the dialog comes last, so the dialog stays open if saving the address or setting the
    // flag throws.
    dialog.dismiss();
  }
}
