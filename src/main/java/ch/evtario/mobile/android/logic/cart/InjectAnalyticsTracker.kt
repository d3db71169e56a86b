package ch.evtario.mobile.android.logic.cart

import app.analytics.AnalyticsTracker
import org.koin.core.annotation.KoinInternal
import org.koin.core.component.KoinComponent
import org.koin.core.scope.KoinScopeComponent

/**
 * The returned lambda defers lookup to each call; its inferred type keeps AnalyticsTracker, so no
 * cast is needed.
 */
object InjectAnalyticsTracker {

    // Resolves from the component's own scope if it has one, otherwise from the root scope
    @OptIn(KoinInternal::class)
    operator fun invoke(holder: KoinComponent) = {
        val scope = if (holder is KoinScopeComponent) {
            holder.scope
        } else {
            holder.getKoin().scopeRegistry.rootScope
        }
        scope.get<AnalyticsTracker>(AnalyticsTracker::class, null, null)
    }
}
