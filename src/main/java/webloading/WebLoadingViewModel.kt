package webloading

import androidx.lifecycle.ViewModel
import web.AuthResult

/** Holds, for the sheet activity, the web process that its WebLoadingFragment shows. */
class WebLoadingViewModel : ViewModel() {
    var webProcess: AuthResult? = null
}
