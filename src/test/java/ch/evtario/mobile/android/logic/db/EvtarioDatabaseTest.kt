/*
 * Opens the Room database EvtarioDatabase with its two migrations before each test and closes it
 * after. It then exercises taxonDao in two ways: zip codes stored through ZipCodeEntity come back
 * as the same ZipCode values and are cleared by deleteAll, and a flat_taxons row written with raw
 * SQL is found by its id.
 */
package ch.evtario.mobile.android.logic.db

import androidx.room.Room
import ch.evtario.mobile.android.api.ZipCode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EvtarioDatabaseTest {
    private lateinit var database: EvtarioDatabase

    @Before
    fun openTheDatabase() {
        // Built the way EvtarioDatabaseProvider builds it.
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), EvtarioDatabase::class.java, "evtario_database")
            .addMigrations(EvtarioDatabase.MIGRATION_1_2)
            .addMigrations(EvtarioDatabase.MIGRATION_2_3)
            .build()
    }

    @After
    fun closeTheDatabase() {
        // Closing releases the database connection, so the next test's builder opens its own.
        database.close()
    }

    @Test
    fun zipCodesAreStoredWithTheirHubAndZoneAndDeleted() = runBlocking {
        val zipCodeDao = database.taxonDao()

        // insertAll takes entities while getAll returns plain ZipCode values, so this checks the
        // mapping in both directions.
        zipCodeDao.insertAll(listOf(ZipCode("8001", 2, "Zurich"), ZipCode("3011", 5, "Bern")).map { ZipCodeEntity(it) })

        assertEquals(
            setOf(ZipCode("8001", 2, "Zurich"), ZipCode("3011", 5, "Bern")),
            zipCodeDao.getAll().toSet()
        )
        zipCodeDao.deleteAll()
        // After deleteAll the list must be empty, not null.
        assertEquals(emptyList<ZipCode>(), zipCodeDao.getAll())
    }

    @Test
    fun aFlatTaxonIsFoundByItsId() = runBlocking {
        // The row is written with raw SQL rather than through the DAO, so only findTaxonById's
        // query is under test. The columns named here must exist in flat_taxons.
        database.openHelper.writableDatabase.execSQL(
            "INSERT INTO flat_taxons (id, name, depth, parent_id) VALUES (?, ?, ?, ?)",
            arrayOf<Any>(1165L, "Milk", 4L, 1160L)
        )

        val taxon = database.taxonDao().findTaxonById(1165L)!!

        assertEquals("Milk", taxon.name)
        assertEquals(4L, taxon.depth)
        assertEquals(1160L, taxon.parentId)
        // An id with no row yields null instead of throwing.
        assertNull(database.taxonDao().findTaxonById(1166L))
    }
}
