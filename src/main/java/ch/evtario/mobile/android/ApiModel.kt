package ch.evtario.mobile.android

import java.io.Serializable

/**
 * Base of the API models: Gson builds them from the server's JSON, and they travel in bundles and
 * fragment arguments as [Serializable].
 */
open class ApiModel : Serializable
