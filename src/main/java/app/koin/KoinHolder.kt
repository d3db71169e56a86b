package app.koin

import org.koin.core.context.GlobalContext
import org.koin.core.Koin

internal interface KoinHolder {
    /**
     * Throws IllegalStateException when GlobalContext holds no Koin instance yet.
     */
    val koin: Koin
        get() = GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
}
