package app.koin

import app.koin.context.KoinAppContext
import org.koin.core.Koin

internal interface KoinHolder {
    /**
     * Throws IllegalStateException when KoinAppContext holds no Koin instance yet.
     */
    val koin: Koin
        get() = KoinAppContext.koin ?: throw IllegalStateException("KoinApplication has not been started")
}
