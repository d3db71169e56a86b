/*
 * Koin definition function that creates the app's Room database from the scope's Android context,
 * with two schema migrations registered.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import androidx.room.Room

import ch.evtario.mobile.android.logic.db.EvtarioDatabase


import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * Builds the Room database stored under the name "evtario_database". The parameters argument is not
 * read.
 */
internal object EvtarioDatabaseProvider : Function2<Scope, DefinitionParameters, EvtarioDatabase> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EvtarioDatabase {
        val context = scope.androidContext()

        // build() only creates the database object; Room opens the file and runs migrations on
        // first access.
        return Room.databaseBuilder(
            context = context,
            klass = EvtarioDatabase::class.java,
            name = "evtario_database"
        )
            .run {
                // These chain 1→2 then 2→3, so a version 1 database is upgraded in two steps. Run
                // returns the builder from the last addMigrations call, which is what build() is
                // called on.
                addMigrations(EvtarioDatabase.MIGRATION_1_2)
                addMigrations(EvtarioDatabase.MIGRATION_2_3)
            }
            .build()
    }
}
