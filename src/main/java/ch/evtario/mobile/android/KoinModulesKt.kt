/*
 * Declares Koin definitions for the authentication module: one shared instance each for API
 * access, locale, authentication, flow-wrapped preferences, Firebase analytics, the login/signup
 * API and the analytics tracker, plus view models created fresh on every request. A second module
 * is filled by a helper and allowed to replace earlier bindings.
 */
package ch.evtario.mobile.android

import app.analytics.AnalyticsTracker
import app.analytics.AppsFlyerTracker
import android.content.Context
import ch.evtario.mobile.android.authentication.network.LoginSignupApi
import ch.evtario.mobile.android.authentication.utils.AuthenticationManager
import ch.evtario.mobile.android.authentication.viewmodel.CheckoutViewModel
import ch.evtario.mobile.android.authentication.viewmodel.LoginViewModel
import ch.evtario.mobile.android.authentication.viewmodel.PasswordRecoveryViewModel
import ch.evtario.mobile.android.ui.profile.LocaleManager
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import app.network.ApiAccess
import app.network.ApiHolder
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val authenticationModule = module {
    single<ApiAccess> { ApiHolder(androidContext()) }
    single<LocaleManager> { LocaleManager(androidContext()) }
    single<AuthenticationManager> { AuthenticationManager(androidContext()) }
    // Wraps the app's default preferences file so it can be read as flows; the binding's type is
    // inferred as FlowSharedPreferences.
    single {
        val context = androidContext()
        // Same file as the default shared preferences
        val preferences = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        FlowSharedPreferences(preferences)
    }

    single<FirebaseAnalytics> {
        FirebaseAnalytics.getInstance(androidContext())
    }

    // Builds its own ApiHolder instead of resolving the ApiAccess single.
    single<LoginSignupApi> { ApiHolder(androidContext()).loginSignupApi }

    single<AnalyticsTracker> { AppsFlyerTracker(androidContext()) }

    // factory yields a new view model on each injection, and get() is resolved from the
    // constructor's parameter type.
    factory { LoginViewModel(get(), androidApplication()) }
    factory { PasswordRecoveryViewModel(get(), androidApplication()) }
    factory { CheckoutViewModel(get(), androidApplication()) }
}

// It binds FirebaseAnalytics, AnalyticsTracker and LocaleManager again, so it may override.
val mainActivityModule = module(override = true) {
    mainActivityModuleDefinitions()
}
