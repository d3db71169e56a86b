package com.solraren.android.api.model

/** A custom variable sent with a screen view. */
class CustomVar {
    companion object {
        /** The custom variables as one log text, separated by commas. */
        fun generateCustomVarsLogMessage(customVars: List<CustomVar>): String = customVars.joinToString()
    }
}
