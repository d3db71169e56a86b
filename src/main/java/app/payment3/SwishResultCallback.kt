/*
 * Handles the Swish activity result: RESULT_OK shows the result for the fragment's current
 * view-model model, and any other code, cancel included, shows the error screen.
 */
package app.payment3

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.result.ResultCallback
import app.transaction.ui.TransactionFragment

class SwishResultCallback(private val owner: TransactionFragment) : ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            owner.resultNavigator().showResult(owner.viewModel.model)
        } else {
            owner.errorNavigator().showError()
        }
    }
}
