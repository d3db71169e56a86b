/*
 * Invoking this no-argument function fetches the ProductViewModel through Koin's getViewModel,
 * scoped to the given ViewModelStoreOwner.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import ch.evtario.mobile.android.ui.product.ProductViewModel

class ProductViewModelLambda(private val owner: ViewModelStoreOwner) : () -> Any {
    /**
     * Both stay null, so the unqualified ProductViewModel definition is used without parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): Any = owner.getViewModel(qualifier = qualifier, clazz = ProductViewModel::class, parameters = parameters)
}
