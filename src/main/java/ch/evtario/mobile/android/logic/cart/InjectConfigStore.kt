package ch.evtario.mobile.android.logic.cart

import app.analytics.ConfigStore
import org.koin.core.annotation.KoinInternal
import org.koin.core.component.KoinComponent
import org.koin.core.scope.KoinScopeComponent

/**
 * Lookup runs inside the lambda, so a missing ConfigStore definition fails only when the lambda is
 * called.
 */
object InjectConfigStore {

    // Resolves from the component's own scope if it has one, otherwise from the root scope
    @OptIn(KoinInternal::class)
    operator fun invoke(holder: KoinComponent) = {
        val scope = if (holder is KoinScopeComponent) {
            holder.scope
        } else {
            holder.getKoin().scopeRegistry.rootScope
        }
        scope.get<ConfigStore>(ConfigStore::class, null, null)
    }
}
