package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.ui.profile.LocaleManager

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlin.jvm.functions.Function2

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * Builds the user repository from the Android context, the locale manager and preferences. The
 * parameters argument is not read.
 */
internal object UserRepositoryProvider : Function2<Scope, ik.a_2, UserRepository> {

    override fun invoke(scope: Scope, parameters: ik.a_2): UserRepository {
        // androidContext() throws when Koin was started without an Android context, so this fails
        // before the other lookups.
        val context = scope.androidContext()
        val localeManager: LocaleManager = scope.b(null, LocaleManager::class, null)
        val preferences: FlowSharedPreferences = scope.b(null, FlowSharedPreferences::class, null)
        return UserRepository(
            context = context,
            localeManager = localeManager,
            preferences = preferences
        )
    }
}
