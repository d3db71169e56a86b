/*
 * Tracks the current connection type by registering a network callback at construction that
 * rewrites an observed property on each availability, loss or capability change. getConnectionType
 * classifies capabilities as Wi-Fi, a cellular generation or other. The cellular case needs a
 * phone-state permission before it reads the telephony data network type. currentConnectionType
 * returns the last value a callback stored, which is TYPE_NONE until the first callback arrives.
 */
package app.capture

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.solraren.android.common.features.logging.CsLogger
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

@RequiresApi(Build.VERSION_CODES.M)
internal class NetworkInfoProvider(private val context: Context) : NetworkTypeProvider {
    private val log = CsLogger("NetworkInfoProvider")
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @SuppressLint("MissingPermission")
    private fun getConnectionType(networkCapabilities: NetworkCapabilities) = when {
        // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular transports is
        // classified as Wi-Fi.
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TYPE_WIFI
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
            // From TIRAMISU on, either READ_PHONE_STATE or READ_BASIC_PHONE_STATE is enough, while
            // earlier versions accept only READ_PHONE_STATE. Without one of them the result is
            // TYPE_NONE and telephonyManager is not queried.
            val requiredPermissions = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    context.hasPermission(Manifest.permission.READ_PHONE_STATE) ||
                        context.hasPermission(Manifest.permission.READ_BASIC_PHONE_STATE)
                else -> context.hasPermission(Manifest.permission.READ_PHONE_STATE)
            }
            if (!requiredPermissions) {
                log.warn("Required permissions not granted!")
                TYPE_NONE
            } else {
                try {
                    // Any data network type not listed below maps to TYPE_NONE, the same value
                    // used when the permission is missing or the read throws.
                    when (telephonyManager.dataNetworkType) {
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_IDEN -> TYPE_2G

                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD -> TYPE_3G

                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_HSPAP -> TYPE_4G

                        else -> TYPE_NONE
                    }
                } catch (e: SecurityException) {
                    log.errorWithThrowable("Failed to get connection type", e)
                    TYPE_NONE
                }
            }
        }
        else -> TYPE_OTHER
    }

    /**
     * Kotlin calls afterChange on every assignment, including one that stores the same value
     * again, so each callback that writes type produces a log line.
     */
    private inner class ConnectionTypeObserver(initialValue: Int) : ObservableProperty<Int>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            log.log("Network type change from: $oldValue to: $newValue")
        }
    }

    /**
     * This is declared before the init block so the delegate already exists when the callback is
     * registered and starts writing type.
     */
    private val connectionType = ConnectionTypeObserver(TYPE_NONE)
    private var type by connectionType

    init {
        // The request asks for the internet capability on a Wi-Fi or cellular transport, and a
        // network with any one of the listed transports satisfies it.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // A null capabilities result sets TYPE_NONE instead of being classified.
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    type = networkCapabilities
                        ?.let { getConnectionType(it) } ?: TYPE_NONE
                }

                override fun onLost(network: Network) {
                    // Loss stores TYPE_OFFLINE until a later onAvailable or onCapabilitiesChanged
                    // overwrites it.
                    type = TYPE_OFFLINE
                }

                override fun onUnavailable() {
                    type = TYPE_NONE
                }

                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    type = getConnectionType(networkCapabilities)
                }
            }
        )
    }

    override val currentConnectionType: Int
        get() = type

    private companion object {
        const val TYPE_OFFLINE = -1
        const val TYPE_OTHER = -1
        const val TYPE_NONE = 0
        const val TYPE_WIFI = 1
        const val TYPE_2G = 2
        const val TYPE_3G = 3
        const val TYPE_4G = 4
    }
}
