package app.payment.observers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.SingleLiveEvent

/**
 * What a method's flow asks of the sheet around it: the progress while it works, a dialog, and
 * closing the sheet.
 */
class SheetViewModel : ViewModel() {
    val visible = MutableLiveData<Boolean>()
    val state = MutableLiveData<PayPalUiState?>()
    val finishEvent = SingleLiveEvent<Unit>()

    fun setVisible(visible: Boolean) {
        this.visible.value = visible
    }

    fun showState(state: PayPalUiState) {
        this.state.value = state
    }

    fun clearState() {
        state.value = null
    }

    fun requestClose() {
        finishEvent.value = Unit
    }
}
