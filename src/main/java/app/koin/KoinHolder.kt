package app.koin

import org.koin.core.context.GlobalContext as KoinAppContext
import org.koin.core.Koin

internal interface KoinHolder {
    /**
     * Throws IllegalStateException when KoinAppContext holds no Koin instance yet.
     */
    val koin: Koin
        get() = KoinAppContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
}
