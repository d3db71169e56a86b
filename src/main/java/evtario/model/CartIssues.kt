/*
 * Holds optional hub and holiday ItemIssue lists, both null by default, which @JvmField exposes to
 * Java as plain fields.
 */
package evtario.model

import ch.evtario.mobile.android.api.ItemIssue

data class CartIssues (@JvmField val hubIssues: List<ItemIssue>? = null, @JvmField val holidayIssues: List<ItemIssue>? = null)
