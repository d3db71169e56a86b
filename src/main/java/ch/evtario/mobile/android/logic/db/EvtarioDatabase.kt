/*
 * Declares the Room database with two DAO accessors and two hand-written migrations that add
 * tables. Every statement uses CREATE TABLE IF NOT EXISTS, so running one against a database that
 * already has the table changes nothing. MIGRATION_2_3 repeats the zipcodes statement from
 * MIGRATION_1_2 and then adds flat_taxons, so a database at version 2 ends up with both tables
 * whether or not the first migration created zipcodes.
 */
package ch.evtario.mobile.android.logic.db

import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import dao.ProductDao
import dao.ZipCodeDao

abstract class EvtarioDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
    abstract fun taxonDao(): ZipCodeDao

    companion object {
        @JvmField
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Any exception from the statement is caught and dropped, so the migration returns
                // normally even when the table was not created. A missing table would then only
                // show up when Room compares the schema after migrating.
                try {
                    // Statements on a plain SQLiteDatabase are traced through New Relic
                    if ((database as Any) !is SQLiteDatabase) {
                        database.execSQL("CREATE TABLE IF NOT EXISTS `zipcodes` (`zipcode` TEXT NOT NULL, PRIMARY KEY(`zipcode`))")
                    } else {
                        SQLiteInstrumentation.execSQL(database as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `zipcodes` (`zipcode` TEXT NOT NULL, PRIMARY KEY(`zipcode`))")
                    }
                } catch (e: Exception) {
                }
            }
        }

        @JvmField
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    if ((database as Any) !is SQLiteDatabase) {
                        database.execSQL("CREATE TABLE IF NOT EXISTS `zipcodes` (`zipcode` TEXT NOT NULL, PRIMARY KEY(`zipcode`))")
                    } else {
                        SQLiteInstrumentation.execSQL(database as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `zipcodes` (`zipcode` TEXT NOT NULL, PRIMARY KEY(`zipcode`))")
                    }
                } catch (e: Exception) {
                }

                // Each statement has its own try. A failure while creating zipcodes therefore does
                // not stop flat_taxons from being created.
                try {
                    if ((database as Any) !is SQLiteDatabase) {
                        database.execSQL("CREATE TABLE IF NOT EXISTS `flat_taxons` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `depth` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    } else {
                        SQLiteInstrumentation.execSQL(database as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `flat_taxons` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `depth` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
