/*
 * Acts as a function that yields the TaxonHierarchy from the component scope of the given
 * callbacks. Nothing resolves until invoke, and each call looks it up again without a qualifier or
 * parameters.
 */
package ch.evtario.mobile.android

import android.content.ComponentCallbacks
import ch.evtario.mobile.android.utils.TaxonHierarchy
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class TaxonHierarchyInjector(private val callbacks : ComponentCallbacks) :
    () -> TaxonHierarchy {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? = null
    override fun invoke(): TaxonHierarchy = callbacks.componentScope().resolve(parameters, TaxonHierarchy::class, qualifier)
}
