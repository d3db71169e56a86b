// Stand-in for play-services-wallet's AutoResolveHelper (see Wallet.kt).
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

object AutoResolveHelper {
    const val RESULT_ERROR = 1
    const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    /**
     * Opens the payment sheet for the task's request; its answer reaches the activity's
     * onActivityResult under [requestCode]. A failed task answers RESULT_ERROR with its status.
     */
    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener { done ->
            val data = if (done.isSuccessful) done.result as? PaymentData else null
            if (data != null && !data.confirmed) {
                activity.startActivityForResult(
                    Intent(activity, GooglePaySheetActivity::class.java).putExtra(GooglePaySheetActivity.EXTRA_REQUEST, data.toJson()),
                    requestCode
                )
            } else {
                val status = Status(8, done.exception?.message)
                activity.startActivityForResult(
                    Intent(activity, GooglePaySheetActivity::class.java).putExtra(EXTRA_STATUS, status), requestCode
                )
            }
        }
    }
}
