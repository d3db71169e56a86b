package ch.evtario.mobile.android

import ch.evtario.mobile.android.utils.DateFormatter

import kotlin.jvm.functions.Function2

import org.koin.core.scope.Scope

/**
 * Returns a new DateFormatter on each call. It takes nothing from the scope.
 */
internal object TaxonHierarchyProvider : Function2<Scope, ik.a_2, DateFormatter> {

    override fun invoke(scope: Scope, parameters: ik.a_2): DateFormatter {
        return DateFormatter()
    }
}
