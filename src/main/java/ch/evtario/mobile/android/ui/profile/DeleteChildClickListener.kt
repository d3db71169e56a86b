/*
 * Passes a delete-button tap to the adapter's onDeleteClickListener with the row position captured
 * at bind time.
 */
package ch.evtario.mobile.android.ui.profile

import android.view.View

class DeleteChildClickListener(private val adapter: FamilyMembersAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onDeleteClickListener(position)
    }
}
