package app.capture

import com.solraren.android.sdk.LiteBuilder

/** Copies the message being built before a write, as the serialiser calls it (the runtime keeps copyOnWrite protected). */
internal fun LiteBuilder<*, *>.copyOnWrite() = copyBeforeWrite()
