/*
 * Checks whether the Swish app is installed by asking the package manager for its package info,
 * and uses the sandbox package name when sandbox is true.
 */
package app.payment3

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class SwishAvailabilityChecker(
    context: Application,
    private val sandbox: Boolean
) : AvailabilityChecker {

    private val context: Context = context

    override suspend fun isInstalled(): Boolean {
        // Only NameNotFoundException counts as not installed and returns false; any other
        // exception propagates to the caller.
        return try {
            context.packageManager.getPackageInfo(
                if (sandbox) SWISH_SANDBOX_PACKAGE else SWISH_PACKAGE,
                0
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun getPaymentMethodType(): PaymentMethodType {
        return PaymentMethodType.SWISH
    }

    companion object {
        private const val SWISH_SANDBOX_PACKAGE = "se.bankgirot.swish.sandbox"
        private const val SWISH_PACKAGE = "se.bankgirot.swish"
    }
}
