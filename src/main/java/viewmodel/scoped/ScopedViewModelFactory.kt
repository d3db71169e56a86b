/*
 * A ViewModelProvider factory that ignores the requested class. It resolves the instance from the
 * Koin scope using the parameters' class, qualifier and parameter supplier, then casts the result
 * unchecked to the requested type.
 */
package viewmodel.scoped

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.scope.Scope
import org.koin.androidx.viewmodel.ViewModelParameter

class ScopedViewModelFactory<T : ViewModel>(val scope: Scope, val parameters: ViewModelParameter<T>) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <V : ViewModel> create(modelClass: Class<V>): V {
        val viewModel = parameters.run { scope.get(clazz, qualifier, this.parameters) }
        return viewModel as V
    }
}
