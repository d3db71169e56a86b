package com.solraren.android.internal.features.config.models

import org.json.JSONObject

/** The SDK configuration downloaded as JSON. */
class JsonConfig {
    /** The whole configuration: the project id and the project's configurations. */
    class RootConfig(val pid: Int, val projectConfigurations: ProjectConfigurations)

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
        fun parse(json: String): RootConfig {
            val root = JSONObject(json)
            val configurations = root.optJSONObject("projectConfigurations") ?: JSONObject()
            return RootConfig(
                root.optInt("pid", -1),
                ProjectConfigurations(
                    project(configurations.optJSONObject("productionConfiguration")),
                    project(configurations.optJSONObject("godModeConfiguration")),
                ),
            )
        }

        private fun project(json: JSONObject?) =
            ProjectConfiguration(json?.optString("eventsUrl")?.takeIf { it.isNotEmpty() })
    }
}
