/*
 * Property delegate that passes every newly assigned address list to the activity's checkAddress.
 * The constructor's initial list is stored without being checked.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.api.Address
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class AddressObserver(
    list: ArrayList<Address>,
    private val activity: MainActivity
) : ObservableProperty<List<Address>>(list) {

    /**
     * This runs after every assignment, even when the new list equals the old one, because no
     * beforeChange veto is overridden.
     */
    override fun afterChange(property: KProperty<*>, oldValue: List<Address>, newValue: List<Address>) {
        activity.checkAddress(newValue)
    }

}
