/*
 * Gathers app and device facts on each start() into a JSON object that getJson returns. start
 * first resets json to empty, then replaces it with AppInfo's serialized form. If building throws
 * JSONException, the empty object stays and only a log line records the cause. Package-derived
 * fields fall back to 0 when package info is unavailable, and projectId falls back to -1 without
 * config. stop and reset do nothing.
 */
package app.capture

import android.os.Build
import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.internal.features.config.models.JsonConfig
import org.json.JSONException
import org.json.JSONObject

internal class StaticInsightAgent(
    private val deviceInfo: DeviceInfo,
    private val config: JsonConfig.RootConfig?,
) : InsightAgent {
    private val logger = CsLogger("StaticInsightAgent")

    private var json = JSONObject()

    override fun getJson(): JSONObject {
        return json
    }

    override fun start() {
        try {
            json = JSONObject()
            val appInfo = deviceInfo.appInfo
            json = AppInfo(
                appPackageName = appInfo.application.packageName,
                appName = appInfo.getAppName(),
                appVersionName = appInfo.getAppVersionName(),
                appVersionCode = appInfo.getPackageInfo(appInfo.application)?.let {
                    // longVersionCode exists from API 28 (P); older devices fall back to the int
                    // versionCode widened to Long.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        it.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        it.versionCode.toLong()
                    }
                } ?: 0L,
                osVersion = deviceInfo.deviceOs,
                model = deviceInfo.deviceModel,
                manufacturer = deviceInfo.deviceManufacturer,
                minSdkVersion = appInfo.getPackageInfo(appInfo.application)?.let { it.applicationInfo.minSdkVersion } ?: 0,
                targetSdkVersion = appInfo.getPackageInfo(appInfo.application)?.let { it.applicationInfo.targetSdkVersion } ?: 0,
                compileSdkVersion =
                    appInfo.getPackageInfo(appInfo.application)?.let {
                        // compileSdkVersion is read only on API 31 (S) and above. Below that it
                        // reports 0, the same as when package info is missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            it.applicationInfo.compileSdkVersion
                        } else {
                            0
                        }
                    } ?: 0,
                projectId = config?.projectConfigurations?.features?.projectId ?: -1,
            ).toJson()
        } catch (e: JSONException) {
            logger.error("Failed to create json object: " + e.cause)
        }
    }

    override fun stop() = Unit

    override fun reset() = Unit
}
