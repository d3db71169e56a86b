/*
 * Gathers the OS release, model and manufacturer from Build, with an empty string for a null
 * field, and the app's label and version name from its package manager.
 */
package app.capture

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/** The device and the app the SDK runs in, as the recorded sessions and reports name them. */
class DeviceInfo(application: Application) {
    val appInfo = AppDetails(application)
    val deviceOs: String = Build.VERSION.RELEASE ?: ""
    val deviceModel: String = Build.MODEL ?: ""
    val deviceManufacturer: String = Build.MANUFACTURER ?: ""

    class AppDetails(val application: Application) {
        fun getAppName(): String = application.applicationInfo.loadLabel(application.packageManager).toString()

        fun getAppVersionName(): String = getPackageInfo(application)?.versionName ?: ""

        /**
         * A package the manager does not know gives null, which getAppVersionName turns into an
         * empty string.
         */
        fun getPackageInfo(application: Application): PackageInfo? = try {
            application.packageManager.getPackageInfo(application.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
