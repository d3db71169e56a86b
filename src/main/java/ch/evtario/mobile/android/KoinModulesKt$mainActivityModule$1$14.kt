package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.profile.LocaleManager

import kotlin.jvm.functions.Function2

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * Builds the locale manager from the Android context. The parameters argument is not read.
 */
internal object LocaleManagerProvider : Function2<Scope, ik.a_2, LocaleManager> {

    override fun invoke(scope: Scope, parameters: ik.a_2): LocaleManager {
        val context = scope.androidContext()
        return LocaleManager(context)
    }
}
