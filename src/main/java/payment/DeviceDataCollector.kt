/*
 * Configures the shared DataCollector singleton for the live environment, using the default Magnes
 * source's version with test and debug modes off. It then collects device data for the given
 * context and returns the result's metadata id, or null when collection throws
 * InvalidInputException.
 */
package payment

import android.content.Context
import android.util.Log
import collector.CollectorConfig
import collector.DataCollector
import lib.android.paypal.com.magnessdk.Environment
import lib.android.paypal.com.magnessdk.InvalidInputException
import lib.android.paypal.com.magnessdk.MagnesSource

object DeviceDataCollector {
	fun collectDeviceData(ctx: Context, environmentName: String?): String? =
	 with(MagnesSource.DEFAULT) {
		 val vs = version
		 val env = Environment.LIVE
		 val collectorConfig = CollectorConfig().apply {
			 version = vs
			 testMode = false
			 debugMode = false
			 context = ctx
			 environment = env
		 }
		 DataCollector.getInstance().configure(collectorConfig)
		 val result = try {
			 DataCollector.getInstance().collect(ctx, environmentName)
		 } catch (e: InvalidInputException) {
			 Log.e("DTPL", e.localizedMessage)
			 // Because with is inline, this return exits collectDeviceData itself, not just the
			 // lambda.
			 return null
		 }
		 return result.metadataId as String?
	 }
}
