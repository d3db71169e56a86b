/*
 * Wraps the app's shared preferences file in a FlowSharedPreferences so that other definitions can
 * observe preference values as flows.
 */
package ch.evtario.mobile.android

import android.content.Context

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object PreferenceFlowDefinition : (Scope, DefinitionParameters) -> FlowSharedPreferences {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FlowSharedPreferences {
        // The file name is the package name plus "_preferences". For example, a package a.b opens
        // a.b_preferences in MODE_PRIVATE, which keeps the file private to the app.
        val context = scope.androidContext()
        // The app's default shared preferences file
        return FlowSharedPreferences(
            context.getSharedPreferences(
                context.packageName + "_preferences",
                Context.MODE_PRIVATE
            )
        )
    }
}
