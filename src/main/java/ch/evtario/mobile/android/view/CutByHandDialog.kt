package ch.evtario.mobile.android.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.LocalCartProduct
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The sheet that explains the surcharge for products cut by hand: the products it applies to and
 * the whole surcharge (argument "total_surcharge"); its button closes it.
 */
class CutByHandDialog : BottomSheetDialogFragment() {
    var preparedItems: List<LocalCartProduct?> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_cut_by_hand, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val total = arguments?.getDouble("total_surcharge") ?: 0.0
        view.findViewById<TextView>(R.id.cut_by_hand_text).text = getString(
            R.string.cut_by_hand_info,
            String.format("%.2f", total),
            preparedItems.mapNotNull { it?.name }.joinToString(", "),
        )
        view.findViewById<View>(R.id.cut_by_hand_close).setOnClickListener { dismiss() }
    }
}
