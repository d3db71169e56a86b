// Stand-in for PayPal's Magnes device-data SDK, which no registry serves here: only the members
// the payment SDK's DeviceDataCollector calls. It sends nothing to PayPal; collect() returns the
// device-data (client metadata) id that PayPal's checkout page is given.
package lib.android.paypal.com.magnessdk

/** Which integration collects: the payment SDK's default one. */
enum class MagnesSource(val version: Int) {
    DEFAULT(10)
}
