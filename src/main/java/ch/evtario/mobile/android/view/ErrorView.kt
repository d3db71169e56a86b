/*
 * Error panel with a message and optional retry, market and profile buttons. Button visibility is
 * fixed from XML attributes at construction, and setActions wires each button to a caller lambda.
 * showError picks the message by checking the current network: a no-connection text when offline,
 * otherwise the error's own message or a generic fallback.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.utils.EvtarioStringUtils.NetworkType
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone

class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val messageText: TextView
    private val retryButton: View
    private val marketButton: View
    private val profileButton: View

    init {
        UiHelper.inflateInto(this, R.layout.view_error_loading)
        messageText = findViewById(R.id.error_loading_text)
        retryButton = findViewById(R.id.error_loading_button_retry)
        marketButton = findViewById(R.id.error_loading_button_market)
        profileButton = findViewById(R.id.error_loading_button_profile)
        // The attributes show the market, profile and retry buttons. Each stays hidden when its
        // attribute is absent.
        val values = context.obtainStyledAttributes(attrs, R.styleable.ErrorView, defStyleAttr, 0)
        retryButton.setVisibleOrGone(!values.getBoolean(R.styleable.ErrorView_showRetryButton, false))
        marketButton.setVisibleOrGone(!values.getBoolean(R.styleable.ErrorView_showMarketButton, false))
        profileButton.setVisibleOrGone(!values.getBoolean(R.styleable.ErrorView_showProfileButton, false))
        // Recycled only after all three flags are read, since the typed array comes from a shared
        // pool.
        values.recycle()
    }

    /**
     * Listeners are set on all three buttons, including any that the attributes left hidden.
     */
    fun setActions(reloadAction: () -> Unit, openCatalog: () -> Unit, openProfile: () -> Unit) {
        retryButton.setOnClickRunnable { reloadAction() }
        marketButton.setOnClickRunnable { openCatalog() }
        profileButton.setOnClickRunnable { openProfile() }
    }

    fun showError(error: Throwable?) {
        messageText.setVisibleOrGone(error == null)
        // Reading activeNetworkInfo needs the ACCESS_NETWORK_STATE permission; a null result or a
        // network that is not connected yields NONE.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        val networkType = if (activeNetwork != null && activeNetwork.isConnected) {
            // Wi-Fi maps straight to WI_FI and mobile is refined by subtype; any other transport,
            // such as Ethernet, becomes UNKNOWN.
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                NetworkType.WI_FI
            } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                // Subtypes are grouped by generation: 1xRTT, CDMA, EDGE, GPRS and iDEN count as
                // 2G; the EVDO, HSPA-family, UMTS and eHRPD values count as 3G; LTE counts as LTE.
                // For example, a mobile link reporting HSPAP yields MOBILE_3G, and an unlisted
                // subtype such as NR yields UNKNOWN.
                when (activeNetwork.subtype) {
                    TelephonyManager.NETWORK_TYPE_1xRTT -> NetworkType.MOBILE_2G
                    TelephonyManager.NETWORK_TYPE_CDMA -> NetworkType.MOBILE_2G
                    TelephonyManager.NETWORK_TYPE_EDGE -> NetworkType.MOBILE_2G
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_GPRS -> NetworkType.MOBILE_2G
                    TelephonyManager.NETWORK_TYPE_HSDPA -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_HSPA -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_HSUPA -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_UMTS -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_EHRPD -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.MOBILE_3G
                    TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.MOBILE_2G
                    TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.MOBILE_LTE
                    // LTE with carrier aggregation (hidden platform constant)
                    19 -> NetworkType.MOBILE_LTE
                    TelephonyManager.NETWORK_TYPE_UNKNOWN -> NetworkType.UNKNOWN
                    else -> NetworkType.UNKNOWN
                }
            } else {
                NetworkType.UNKNOWN
            }
        } else {
            NetworkType.NONE
        }
        // No-connection text when offline, else the error's message
        messageText.text = if (networkType == NetworkType.NONE) {
            context.getString(R.string.common_no_connection_alert_text)
        } else {
            // Only NONE changes the outcome, since WI_FI, the mobile values and UNKNOWN all reach
            // this branch. Here a null error and an error with a null message both fall back to
            // the unknown-error title.
            error?.message ?: context.getString(R.string.common_unknown_error_alert_title)
        }
        setVisibleOrGone(false)
    }

}
