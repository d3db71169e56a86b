/*
 * Graph request callback that deletes each held report by id once the response carries no error
 * and its JSON has success set to true.
 */
package app.report

import com.facebook.GraphRequest
import network.ApiResponse
import org.json.JSONException
import reporting.ReportDeleter

class ValidReportsCallback(val validReports: ArrayList<PendingReport>) : GraphRequest.Callback {

    override fun onCompleted(response: ApiResponse) {
        try {
            if (response.error == null) {
                val obj = response.jsonObject
                // A missing or non-boolean "success" makes getBoolean throw JSONException, which
                // is swallowed, so nothing is deleted.
                if (obj?.getBoolean("success") == true) {
                    for (pr in validReports) {
                        ReportDeleter.delete(pr.reportId)
                    }
                }
            }
        } catch (_: JSONException) {
            // do nothing
        }
    }
}
