/*
 * Reads the state stored under the "arg_state" key of a Bundle, typed as either a change-address
 * state or a payment state, and returns null when the key is absent.
 */
package ch.evtario.mobile.android.fragments;

import android.os.Bundle;

import ch.evtario.mobile.android.ui.change_address.ChangeAddressState;
import ch.evtario.mobile.android.ui.payment.PaymentState;

public final class BundleStateReader {

    public static Object getChangeAddressState(Bundle bundle) {
        return bundle.getParcelable("arg_state", ChangeAddressState.class);
    }

    public static Object getPaymentState(Bundle bundle) {
        return bundle.getParcelable("arg_state", PaymentState.class);
    }
}
