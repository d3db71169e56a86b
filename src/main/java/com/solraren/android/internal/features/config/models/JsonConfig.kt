package com.solraren.android.internal.features.config.models

import org.json.JSONException
import org.json.JSONObject

/** The SDK configuration downloaded as JSON. */
class JsonConfig {
    /**
     * The whole configuration: the project id, the project's configurations, and the hosts whose
     * calls go elsewhere (host name to origin, e.g. "telemetry.example" to "http://127.0.0.1:8081").
     */
    class RootConfig(val pid: Int, val projectConfigurations: ProjectConfigurations, val hosts: Map<String, String>)

    /** The production configuration, and the one the developer (god) mode uses. */
    class ProjectConfigurations(
        val productionConfiguration: ProjectConfiguration,
        val godModeConfiguration: ProjectConfiguration,
    )

    /** The configuration of this app's project: where its recorded sessions go. */
    class ProjectConfiguration(val eventsUrl: String?)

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
            )
        }

        private fun project(json: JSONObject?) =
            ProjectConfiguration(json?.optString("eventsUrl")?.takeIf { it.isNotEmpty() })
    }
}
