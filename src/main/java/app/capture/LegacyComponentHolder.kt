/*
 * Bundles application-level dependencies and keeps a cached project configuration in step with the
 * SDK config repository. The init block registers a listener that copies the repository value
 * whenever it is notified and the value is present. Because Kotlin runs property initializers and
 * init blocks in declaration order, the listener is registered before csApplicationModule is
 * obtained.
 */
package app.capture

import android.app.Application

import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.internal.features.config.models.JsonConfig

import org.json.JSONObject

internal class LegacyComponentHolder(
    val application: Application,
    val sessionStore: SessionStore,
    val remoteConfigRepository: Repository<OptionalValue<JSONObject>>,
    reservoir: Reservoir,
    val sdkConfigRepository: Repository<OptionalValue<JsonConfig.ProjectConfiguration>>,
    val eventSink: EventSink,
) {
    val logger = CsLogger("LegacyComponentsHolder")

    /**
     * Exposes the constructor's reservoir under its base type.
     */
    val reservoir: BaseReservoir<ReservoirItem.Builder> = reservoir

    var configLoaded = false

    private var activeListener: EventSession? = null
    private var projectConfiguration: JsonConfig.ProjectConfiguration? = null

    private var legacyCallback: LegacyCallback? = null

    init {
        val startable =
            object : Startable {
                override fun onChanged() {
                    val config = sdkConfigRepository.value
                    // An absent value leaves the previously cached configuration in place rather
                    // than clearing it.
                    if (config.isPresent()) {
                        projectConfiguration = config.get()
                    }
                }
            }

        sdkConfigRepository.addListener(startable)
    }

    val csApplicationModule: SdkInstance = SdkInstance.getInstance(application)
}
