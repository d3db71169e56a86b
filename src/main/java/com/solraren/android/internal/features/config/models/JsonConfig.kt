package com.solraren.android.internal.features.config.models

import org.json.JSONException
import org.json.JSONObject

/** The SDK configuration downloaded as JSON. */
class JsonConfig {
    /**
     * The whole configuration: the project id, the project's configurations, and the hosts whose
     * calls go elsewhere (host name to origin, e.g. "telemetry.example" to "http://127.0.0.1:8081"),
     * and its feature flags (none: 0).
     */
    class RootConfig(val pid: Int, val projectConfigurations: ProjectConfigurations, val hosts: Map<String, String>, val flags: Int)

    /** The production configuration, and the one the developer (god) mode uses. */
    class ProjectConfigurations(
        val productionConfiguration: ProjectConfiguration,
        val godModeConfiguration: ProjectConfiguration,
    )

    /**
     * The configuration of this app's project: where its recorded sessions and their replays go,
     * and its feature flags.
     */
    class ProjectConfiguration(
        val eventsUrl: String?,
        val sessionReplay: SessionReplay,
        val featureFlags: List<FeatureFlag> = emptyList(),
    )

    /** A feature flag: on or off, from the lowest SDK version ("4.21.0") it applies to. */
    class FeatureFlag(val name: String, val enabled: Boolean, val version: String)

    /** Where the session replays go (none: no replay), and the part of the sessions replayed, 0 to 1. */
    class SessionReplay(val url: String?, val rate: Double)

    companion object {
        /** Reads a stored configuration; a missing production or god mode part is an empty one. */
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(json: String): RootConfig {
            val root = JSONObject(json)
            val configurations = root.optJSONObject("projectConfigurations") ?: JSONObject()
            return RootConfig(
                root.optInt("pid", -1),
                ProjectConfigurations(
                    project(configurations.optJSONObject("productionConfiguration")),
                    project(configurations.optJSONObject("godModeConfiguration")),
                ),
                root.optJSONObject("hosts")?.let { hosts -> hosts.keys().asSequence().associateWith { hosts.getString(it) } }.orEmpty(),
                root.optInt("flags", 0),
            )
        }

        private fun project(json: JSONObject?) = ProjectConfiguration(
            json?.optString("eventsUrl")?.takeIf { it.isNotEmpty() },
            json?.optJSONObject("sessionReplay").let { replay ->
                SessionReplay(replay?.optString("url")?.takeIf { it.isNotEmpty() }, replay?.optDouble("rate", 0.0) ?: 0.0)
            },
            json?.optJSONArray("featureFlags")?.let { flags ->
                (0 until flags.length()).map { flags.getJSONObject(it) }
                    .map { FeatureFlag(it.getString("name"), it.optBoolean("enabled"), it.optString("version", "0")) }
            }.orEmpty(),
        )
    }
}
