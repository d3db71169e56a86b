/*
 * Koin definition function that builds a UserRepository from the Android context, the
 * LocaleManager and the FlowSharedPreferences. Both dependencies are resolved from the scope
 * before the constructor runs, and the definition parameters are ignored.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.ui.profile.LocaleManager

import com.fredporciuncula.flow.preferences.FlowSharedPreferences


import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

internal object UserRepositoryProvider : Function2<Scope, DefinitionParameters, UserRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserRepository {
        val context = scope.androidContext()
        // The LocaleManager is passed as the languageRepository argument, so this definition
        // depends on the LocaleManager definition being registered.
        val localeManager: LocaleManager = scope.get(LocaleManager::class, null, null)
        val preferences: FlowSharedPreferences = scope.get(FlowSharedPreferences::class, null, null)
        return UserRepository(
            context = context,
            languageRepository = localeManager,
            flowSharedPreferences = preferences
        )
    }
}
