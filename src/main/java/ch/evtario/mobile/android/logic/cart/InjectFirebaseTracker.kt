package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker
import org.koin.core.annotation.KoinInternal
import org.koin.core.component.KoinComponent
import org.koin.core.scope.KoinScopeComponent

/**
 * The returned lambda resolves on every call; its () -> Any type makes callers cast to
 * FirebaseTracker.
 */
object InjectFirebaseTracker {

    // Resolves from the component's own scope if it has one, otherwise from the root scope
    @OptIn(KoinInternal::class)
    operator fun invoke(holder: KoinComponent) : () -> Any = {
        val scope = if (holder is KoinScopeComponent) {
            holder.scope
        } else {
            holder.getKoin().scopeRegistry.rootScope
        }
        scope.get<FirebaseTracker>(FirebaseTracker::class, null, null)
    }
}
