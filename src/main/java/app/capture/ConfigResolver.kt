package app.capture

import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.internal.features.config.models.JsonConfig

/** Chooses the project configuration that applies: the developer (god) mode's or production's. */
internal class ConfigResolver {
    private val logger = CsLogger("ConfigurationProjectChooser")

    fun resolve(rootConfig: JsonConfig.RootConfig, isGodMode: Boolean): JsonConfig.ProjectConfiguration? =
        rootConfig.projectConfigurations.run {
            if (isGodMode) {
                logger.log("God mode configuration being used")
                godModeConfiguration
            } else {
                logger.log("Production project configuration being used")
                productionConfiguration
            }
        }
}
