package ch.evtario.mobile.android.fragments

import androidx.lifecycle.w0_2
import ch.evtario.mobile.android.ui.product.ProductViewModel

class ProductViewModelLambda(private val owner: w0_2) : () -> Any {
    private val qualifier: jk.a_2? = null
    private val parameters: (() -> Any)? = null

    /**
     * With qualifier and parameters always null, ProductViewModel is requested for owner by class
     * alone.
     */
    override fun invoke(): Any = org.koin.androidx.viewmodel.ext.android.b_2.a(owner, qualifier, ProductViewModel::class, parameters)
}
