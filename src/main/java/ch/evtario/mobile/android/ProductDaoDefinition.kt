package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.db.EvtarioDatabase
import org.koin.core.parameter.DefinitionParameters
import dao.ProductDao
import org.koin.core.scope.Scope

internal object ProductDaoDefinition : Function2<Scope, DefinitionParameters, ProductDao> {
    override fun invoke(
        `$this$single`: Scope,
        it: DefinitionParameters
    ): ProductDao{
        // Resolves EvtarioDatabase from the scope and returns its productDao(), so a EvtarioDatabase
        // definition is required.
        return `$this$single`.get<EvtarioDatabase>().productDao()
    }
}
