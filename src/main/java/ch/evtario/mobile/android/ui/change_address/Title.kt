/*
 * Pairs each address title choice with the string resource id stored in label.
 */
package ch.evtario.mobile.android.ui.change_address

import ch.evtario.mobile.android.R

enum class Title(val label: Int) {
    MR(R.string.common_change_address_title_mr),
    MRS(R.string.common_change_address_title_mrs),
    PLACEHOLDER(R.string.common_change_address_title_placeholder)
}
