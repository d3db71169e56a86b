// Stand-in for the collector of PayPal's Magnes SDK (see lib/android/paypal/com/magnessdk). It
// sends nothing anywhere: the device-data id is the pairing id the caller gives (as PayPal's
// checkout pairs them), else a new random one.
package collector

import android.content.Context
import java.util.UUID
import lib.android.paypal.com.magnessdk.InvalidInputException

class DataCollector private constructor() {
    class Result(val metadataId: String, val environment: String)

    private var config: CollectorConfig? = null

    fun configure(config: CollectorConfig) {
        this.config = config
    }

    /** A pairing id must be 1 to 32 letters, digits, '-' or '_'. */
    fun collect(context: Context, pairingId: String?): Result {
        val config = config ?: throw InvalidInputException("collect before configure")
        if (pairingId != null && !PAIRING_ID.matches(pairingId)) throw InvalidInputException("invalid pairing id")
        val id = pairingId ?: UUID.randomUUID().toString().replace("-", "")
        return Result(id, config.environment.name)
    }

    companion object {
        private val PAIRING_ID = Regex("[A-Za-z0-9_-]{1,32}")
        private val instance = DataCollector()

        @JvmStatic
        fun getInstance(): DataCollector = instance
    }
}
