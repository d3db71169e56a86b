package ch.evtario.mobile.android.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ch.evtario.mobile.android.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet that explains the small order surcharge; its button runs the close listener and closes it. */
class SurchargeFeeDialog : BottomSheetDialogFragment() {
    private var onClose: () -> Unit = {}

    /** Runs [listener] when the dialog is closed with its button. */
    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_surcharge_fee, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.surcharge_fee_close).setOnClickListener(SurchargeFeeConfirmClickListener(onClose, this))
    }
}
