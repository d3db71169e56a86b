package com.solraren.android.internal.features.config.models

/** The SDK configuration downloaded as JSON. */
class JsonConfig {
    /** The configuration of this app's project. */
    class ProjectConfiguration
}
