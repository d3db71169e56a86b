// Stand-in for PayPal's Magnes SDK (see MagnesSource.kt).
package lib.android.paypal.com.magnessdk

enum class Environment {
    LIVE,
    SANDBOX
}
