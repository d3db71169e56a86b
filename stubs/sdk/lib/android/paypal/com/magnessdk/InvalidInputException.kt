// Stand-in for PayPal's Magnes SDK (see MagnesSource.kt).
package lib.android.paypal.com.magnessdk

/** A pairing id that Magnes refuses, or a collect before configure. */
class InvalidInputException(message: String) : Exception(message)
