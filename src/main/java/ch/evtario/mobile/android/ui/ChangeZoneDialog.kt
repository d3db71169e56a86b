package ch.evtario.mobile.android.ui

import ch.evtario.mobile.android.fragments.ActionItemClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivityViewModel
import kotlinx.coroutines.launch

/**
 * Tells the user that their delivery address now lies in another delivery zone, with a link to
 * the zones' delivery conditions and the Evtario Pass offer. MainActivity opens it when the stored
 * delivery zone changes. Written from its callers: the shared listeners' dismiss and link branches
 * (which wait for their other screens, so its buttons call the same members), openEvtarioPass and
 * ChangeZoneDialogSharedViewModel.
 */
class ChangeZoneDialog : DialogFragment() {

    val mainActivityViewModel: Lazy<MainActivityViewModel> = lazy(ChangeZoneDialogSharedViewModel(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_change_zone, container, false).apply {
            findViewById<TextView>(R.id.change_zone_text).text =
                getString(R.string.change_zone_text, requireArguments().getString(ARG_ZONE))
            findViewById<View>(R.id.change_zone_details).setOnClickListener(ActionItemClickListener(1, this@ChangeZoneDialog, getString(R.string.change_zone_details_link)))
            findViewById<View>(R.id.change_zone_pass).setOnClickListener {
                lifecycleScope.launch {
                    openEvtarioPass()
                    dismiss()
                }
            }
            findViewById<View>(R.id.change_zone_close).setOnClickListener { dismiss() }
        }

    /** Opens [link], a page of the shop's site, in the app's web view. */
    fun openDetailsLink(link: String) {
        lifecycleScope.launch { mainActivityViewModel.value.webViewPaths.emit(link) }
    }

    companion object {
        private const val ARG_ZONE = "zone"

        fun newInstance(zone: String) = ChangeZoneDialog().apply { arguments = bundleOf(ARG_ZONE to zone) }
    }
}
