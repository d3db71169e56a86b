package app.capture

import com.solraren.android.internal.features.config.models.JsonConfig

/** Chooses the project configuration that applies: the developer (god) mode's or production's. */
class ConfigResolver {
    // The chooser always gives one of the two configurations.
    fun resolve(rootConfig: JsonConfig.RootConfig, isGodMode: Boolean): JsonConfig.ProjectConfiguration =
        rootConfig.getProjectConfiguration(isGodMode)!!
}
