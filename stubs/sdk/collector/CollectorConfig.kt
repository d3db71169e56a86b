// Stand-in for the settings of PayPal's Magnes SDK (see lib/android/paypal/com/magnessdk).
package collector

import android.content.Context
import lib.android.paypal.com.magnessdk.Environment

class CollectorConfig {
    var version: Int = 0
    var testMode: Boolean = false
    var debugMode: Boolean = false
    var context: Context? = null
    var environment: Environment = Environment.LIVE
}
