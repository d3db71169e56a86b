package ahoy

import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.Ribbon
import ch.evtario.mobile.android.api.RibbonData

/**
 * Returns an [ArrayList] containing only distinct addresses, keeping the first occurrence.
 */
fun List<Address>.distinctAddresses(): ArrayList<Address> {
    // List equality is element-wise, so addresses equal on these four fields (nulls matching
    // nulls) count as duplicates; other fields are ignored.
    val set = HashSet<List<String?>>()
    val list = ArrayList<Address>()
    for (address in this) {
        val keys = listOf(
            address.address, address.city, address.houseNumber, address.zipcode
        )
        // add returns false for a key already seen, so only the first address per key is kept.
        if (set.add(keys)) {
            list.add(address)
        }
    }

    return list
}

/**
 * Only nameUi and colorCode are carried over; a null receiver gives null.
 */
fun RibbonData?.toRibbon(): Ribbon? = this?.let { Ribbon(nameUi, name) }

/** The helpers above under the name that callers use, with the receiver first. */
object ListUtils {
    fun toRibbon(ribbonData: RibbonData?) = ribbonData.toRibbon()
}
