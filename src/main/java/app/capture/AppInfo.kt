/*
 * Holds app and device details and flattens them into one JSON object with snake_case keys.
 * Alongside the constructor fields, it adds fixed SDK version, SDK build number and OS type
 * values.
 */
package app.capture

import org.json.JSONException
import org.json.JSONObject

class AppInfo(
    val appId: String,
    val appName: String,
    val appVersion: String,
    val appBuildVersion: Long,
    val deviceOsVersion: String,
    val deviceModel: String,
    val deviceManufacturer: String,
    val minSdkVersion: Int,
    val targetSdkVersion: Int,
    val compileSdkVersion: Int,
    val bucket: Int,
) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("app_id", appId)
            put("app_name", appName)
            put("app_version", appVersion)
            put("app_build_version", appBuildVersion)
            // The SDK version and build number are constants written on every call; no constructor
            // argument changes them.
            put("sdk_version", "4.21.0")
            put("sdk_build_version", 1042100)
            put("os_type", "Android")
            put("os_version", deviceOsVersion)
            put("device_model", deviceModel)
            put("device_manufacturer", deviceManufacturer)
            // org.json treats dotted names as plain flat keys, so these become top-level keys with
            // dots in them, not nested objects.
            put("metadata.android_app_min_sdk_version", minSdkVersion)
            put("metadata.android_app_target_sdk_version", targetSdkVersion)
            put("metadata.android_app_compile_sdk_version", compileSdkVersion)
            put("bucket", bucket)
        }
    }
}
