package injection

import android.content.ComponentCallbacks
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternal
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/** The Koin scope that an Android component (activity, fragment, service) resolves from. */
class ComponentScope(val scope: Scope) {
    /**
     * Resolves an instance of [clazz] (with [qualifier]); [parameters], when given, supplies the
     * definition's parameter.
     */
    fun <T : Any> resolve(parameters: (() -> Any?)?, clazz: KClass<T>, qualifier: Qualifier?): T =
        scope.get(clazz, qualifier, parameters?.let { { parametersOf(it()) } })
}

@OptIn(KoinInternal::class)
fun ComponentCallbacks.componentScope(): ComponentScope = ComponentScope(getKoin().scopeRegistry.rootScope)
