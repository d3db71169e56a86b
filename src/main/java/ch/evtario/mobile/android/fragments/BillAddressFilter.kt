/*
 * Accepts an address only when its preferredFor equals "bill"; a null address is rejected.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.Address

class BillAddressFilter() : (Address?) -> Boolean {
    override fun invoke(address: Address?): Boolean {
        return address?.preferredFor == "bill"
    }
}
