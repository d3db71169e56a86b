/*
 * Implements the Room database declared in EvtarioDatabase. It builds the open helper that
 * creates, validates and drops the five tables, sets up change tracking over them, empties them on
 * request and lazily builds the two DAO objects. Room drives the helper. A new file gets
 * createAllTables and then onCreate. A migrated file is checked by onValidateSchema against the
 * expected shape of each table. Each open ends in onOpen, which stores the connection and starts
 * invalidation tracking. The identity hash written into room_master_table is the same string
 * handed to RoomOpenHelper, which lets Room tell whether an existing file matches this schema.
 */
package ch.evtario.mobile.android.logic.db

import android.database.sqlite.SQLiteDatabase
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import dao.DeliveryTimeComparator
import dao.FlatTaxonDao
import dao.ProductDao
import dao.SlotConfirmClickListener
import dao.TaxonDao
import dao.ZipCodeDao
import java.util.Collections

@Instrumented
class EvtarioDatabase_Impl : EvtarioDatabase() {
    /**
     * Backing field for productDao. It is volatile so that a thread reading it outside the lock
     * and finding it non-null also sees the fully built object.
     */
    @Volatile
    @JvmField
    var _productDao: DeliveryTimeComparator? = null

    /**
     * Backing field for taxonDao, with the same volatile guarantee as _productDao.
     */
    @Volatile
    @JvmField
    var _taxonDao: SlotConfirmClickListener? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 3 is the one MIGRATION_2_3 leads to. The identity hash after the delegate is the
        // one createAllTables stores; no older legacy hash is known, so it is passed for both.
        val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(3) {
            // Room calls this only when the database file is new. The instance check is done once,
            // and every statement after it takes the same branch.
            override fun createAllTables(_db: SupportSQLiteDatabase) {
                // Statements on a plain SQLiteDatabase are traced through New Relic
                val isSqliteDatabase = (_db as Any) is SQLiteDatabase
                if (!isSqliteDatabase) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `products` (`productId` INTEGER NOT NULL, `product` TEXT NOT NULL, PRIMARY KEY(`productId`))")
                } else {
                    SQLiteInstrumentation.execSQL(_db as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `products` (`productId` INTEGER NOT NULL, `product` TEXT NOT NULL, PRIMARY KEY(`productId`))")
                }
                if (!isSqliteDatabase) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `taxons` (`taxon` TEXT NOT NULL, `taxonId` INTEGER NOT NULL, `orderKey` INTEGER NOT NULL, PRIMARY KEY(`taxonId`))")
                } else {
                    SQLiteInstrumentation.execSQL(_db as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `taxons` (`taxon` TEXT NOT NULL, `taxonId` INTEGER NOT NULL, `orderKey` INTEGER NOT NULL, PRIMARY KEY(`taxonId`))")
                }
                if (!isSqliteDatabase) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `taxon_product` (`taxonId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, PRIMARY KEY(`taxonId`, `productId`))")
                } else {
                    SQLiteInstrumentation.execSQL(_db as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `taxon_product` (`taxonId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, PRIMARY KEY(`taxonId`, `productId`))")
                }
                if (!isSqliteDatabase) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `zipcodes` (`zipcode` TEXT NOT NULL, PRIMARY KEY(`zipcode`))")
                } else {
                    SQLiteInstrumentation.execSQL(_db as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `zipcodes` (`zipcode` TEXT NOT NULL, PRIMARY KEY(`zipcode`))")
                }
                if (!isSqliteDatabase) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `flat_taxons` (`id` INTEGER NOT NULL, `depth` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
                } else {
                    SQLiteInstrumentation.execSQL(_db as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS `flat_taxons` (`id` INTEGER NOT NULL, `depth` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
                }
                // room_master_table keeps the identity hash in the row with id 42. INSERT OR
                // REPLACE leaves exactly one row for that id, even if this runs again.
                if (!isSqliteDatabase) {
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                } else {
                    SQLiteInstrumentation.execSQL(_db as Any as SQLiteDatabase, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                }
                if (!isSqliteDatabase) {
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c480dd6b979ec4564f35cdf36575cd4')")
                } else {
                    SQLiteInstrumentation.execSQL(_db as Any as SQLiteDatabase, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c480dd6b979ec4564f35cdf36575cd4')")
                }
            }

            // Used for a destructive migration. It drops the five entity tables but leaves
            // room_master_table. Each registered callback is notified after all drops have run.
            // These drops always go through execSQL on the support database.
            override fun dropAllTables(_db: SupportSQLiteDatabase) {
                _db.execSQL("DROP TABLE IF EXISTS `products`")
                _db.execSQL("DROP TABLE IF EXISTS `taxons`")
                _db.execSQL("DROP TABLE IF EXISTS `taxon_product`")
                _db.execSQL("DROP TABLE IF EXISTS `zipcodes`")
                _db.execSQL("DROP TABLE IF EXISTS `flat_taxons`")
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onDestructiveMigration(_db)
                    }
                }
            }

            // Each registered callback hears that the file was just created. mCallbacks is null
            // when the builder registered none, and then nothing is called.
            override fun onCreate(_db: SupportSQLiteDatabase) {
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onCreate(_db)
                    }
                }
            }

            // The connection is stored before the invalidation tracker is set up and before any
            // callback runs, so both see this database as the open one.
            override fun onOpen(_db: SupportSQLiteDatabase) {
                mDatabase = _db
                internalInitInvalidationTracker(_db)
                val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
                if (_callbacks != null) {
                    for (_callback in _callbacks) {
                        _callback.onOpen(_db)
                    }
                }
            }

            // Builds the expected shape of each table in turn and compares it with the live table.
            // It returns at the first mismatch, with a message that shows both shapes. In each
            // TableInfo.Column, the arguments after the type are not-null and then the primary key
            // position, where 0 means the column is not part of the key.
            override fun onValidateSchema(_db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val _columnsProducts: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
                // productId has key position 1 and product has 0, which matches the single-column
                // PRIMARY KEY(productId) in createAllTables.
                _columnsProducts.put("productId", TableInfo.Column("productId", "INTEGER", true, 1,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("product", TableInfo.Column("product", "TEXT", true, 0, null,
                    TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysProducts: HashSet<TableInfo.ForeignKey> =
                    HashSet<TableInfo.ForeignKey>(0)
                val _indicesProducts: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val _infoProducts: TableInfo = TableInfo("products", _columnsProducts,
                    _foreignKeysProducts, _indicesProducts)
                // TableInfo.read loads the columns, foreign keys and indices that the named table
                // actually has in the open database.
                val _existingProducts: TableInfo = TableInfo.read(_db, "products")
                if (!_infoProducts.equals(_existingProducts)) {
                    return RoomOpenHelper.ValidationResult(false, ("products(ch.evtario.mobile.android.logic.db.ProductEntity).\n"
                            + " Expected:\n" + _infoProducts + "\n"
                            + " Found:\n" + _existingProducts))
                }
                val _columnsTaxons: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
                _columnsTaxons.put("taxon", TableInfo.Column("taxon", "TEXT", true, 0, null,
                    TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxons.put("taxonId", TableInfo.Column("taxonId", "INTEGER", true, 1, null,
                    TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxons.put("orderKey", TableInfo.Column("orderKey", "INTEGER", true, 0,
                    null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTaxons: HashSet<TableInfo.ForeignKey> =
                    HashSet<TableInfo.ForeignKey>(0)
                val _indicesTaxons: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val _infoTaxons: TableInfo = TableInfo("taxons", _columnsTaxons, _foreignKeysTaxons,
                    _indicesTaxons)
                val _existingTaxons: TableInfo = TableInfo.read(_db, "taxons")
                if (!_infoTaxons.equals(_existingTaxons)) {
                    return RoomOpenHelper.ValidationResult(false, ("taxons(ch.evtario.mobile.android.logic.db.TaxonEntity).\n"
                            + " Expected:\n" + _infoTaxons + "\n"
                            + " Found:\n" + _existingTaxons))
                }
                val _columnsTaxonProduct: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
                // taxon_product has a composite key: taxonId at position 1 and productId at
                // position 2, in the order of PRIMARY KEY(`taxonId`, `productId`). Swapping these
                // positions would make the comparison fail.
                _columnsTaxonProduct.put("taxonId", TableInfo.Column("taxonId", "INTEGER", true, 1,
                    null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxonProduct.put("productId", TableInfo.Column("productId", "INTEGER", true,
                    2, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTaxonProduct: HashSet<TableInfo.ForeignKey> =
                    HashSet<TableInfo.ForeignKey>(0)
                val _indicesTaxonProduct: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val _infoTaxonProduct: TableInfo = TableInfo("taxon_product", _columnsTaxonProduct,
                    _foreignKeysTaxonProduct, _indicesTaxonProduct)
                val _existingTaxonProduct: TableInfo = TableInfo.read(_db, "taxon_product")
                if (!_infoTaxonProduct.equals(_existingTaxonProduct)) {
                    return RoomOpenHelper.ValidationResult(false, ("taxon_product(ch.evtario.mobile.android.logic.db.TaxonProductEntity).\n"
                            + " Expected:\n" + _infoTaxonProduct + "\n"
                            + " Found:\n" + _existingTaxonProduct))
                }
                // zipcode is the only column and also the whole key, so the same zipcode string
                // can be stored only once.
                val _columnsZipcodes: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(1)
                _columnsZipcodes.put("zipcode", TableInfo.Column("zipcode", "TEXT", true, 1, null,
                    TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysZipcodes: HashSet<TableInfo.ForeignKey> =
                    HashSet<TableInfo.ForeignKey>(0)
                val _indicesZipcodes: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val _infoZipcodes: TableInfo = TableInfo("zipcodes", _columnsZipcodes,
                    _foreignKeysZipcodes, _indicesZipcodes)
                val _existingZipcodes: TableInfo = TableInfo.read(_db, "zipcodes")
                if (!_infoZipcodes.equals(_existingZipcodes)) {
                    return RoomOpenHelper.ValidationResult(false, ("zipcodes(ch.evtario.mobile.android.logic.db.ZipCodeEntity).\n"
                            + " Expected:\n" + _infoZipcodes + "\n"
                            + " Found:\n" + _existingZipcodes))
                }
                // Of the four flat_taxons columns, only id is in the key. depth, parent_id and
                // name are plain not-null columns.
                val _columnsFlatTaxons: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
                _columnsFlatTaxons.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                    TableInfo.CREATED_FROM_ENTITY))
                _columnsFlatTaxons.put("depth", TableInfo.Column("depth", "INTEGER", true, 0, null,
                    TableInfo.CREATED_FROM_ENTITY))
                _columnsFlatTaxons.put("parent_id", TableInfo.Column("parent_id", "INTEGER", true,
                    0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsFlatTaxons.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                    TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysFlatTaxons: HashSet<TableInfo.ForeignKey> =
                    HashSet<TableInfo.ForeignKey>(0)
                val _indicesFlatTaxons: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val _infoFlatTaxons: TableInfo = TableInfo("flat_taxons", _columnsFlatTaxons,
                    _foreignKeysFlatTaxons, _indicesFlatTaxons)
                val _existingFlatTaxons: TableInfo = TableInfo.read(_db, "flat_taxons")
                if (!_infoFlatTaxons.equals(_existingFlatTaxons)) {
                    return RoomOpenHelper.ValidationResult(false, ("flat_taxons(ch.evtario.mobile.android.logic.db.FlatTaxonEntity).\n"
                            + " Expected:\n" + _infoFlatTaxons + "\n"
                            + " Found:\n" + _existingFlatTaxons))
                }
                // All five tables matched. A valid result with no message lets the open carry on.
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, "4c480dd6b979ec4564f35cdf36575cd4", "4c480dd6b979ec4564f35cdf36575cd4")
        // The open helper factory from the builder configuration creates the real SQLite helper
        // around the Room callback built above.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
            SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback)
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
        return _helper
    }

    /**
     * Change tracking covers exactly the five entity tables. Both maps are empty because no shadow
     * tables or views are declared.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "products", "taxons",
            "taxon_product", "zipcodes", "flat_taxons")
    }

    /**
     * No automatic migrations are generated. Upgrades rely entirely on the hand-written migrations
     * in EvtarioDatabase.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList<Migration>()
        return _autoMigrations
    }

    /**
     * No AutoMigrationSpec classes are required, which fits the empty list above.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _requiredAutoMigrationSpecs: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
        return _requiredAutoMigrationSpecs
    }

    /**
     * Deletes every row from all five tables inside one transaction and refuses to run on the main
     * thread. The finally block ends the transaction and still runs the checkpoint and VACUUM when
     * one of the deletes throws. In that case setTransactionSuccessful was never reached, so the
     * deletes are rolled back.
     */
    override fun clearAllTables() {
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `products`")
            _db.execSQL("DELETE FROM `taxons`")
            _db.execSQL("DELETE FROM `taxon_product`")
            _db.execSQL("DELETE FROM `zipcodes`")
            _db.execSQL("DELETE FROM `flat_taxons`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // A full WAL checkpoint writes the log back into the main file before VACUUM rebuilds
            // it. The query's cursor is closed right away because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite does not allow VACUUM inside a transaction. When this call was nested in an
            // outer transaction, endTransaction leaves that outer one open, and this step is
            // skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Each DAO class maps to an empty list, which declares that none of them needs a type
     * converter.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(FlatTaxonDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(ProductDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(TaxonDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(ZipCodeDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    /**
     * Double-checked locking. The fast path reads the volatile field without locking. The second
     * null check inside synchronized stops two threads that both saw null from building two
     * instances.
     */
    override fun productDao(): ProductDao {
        if (_productDao != null) {
            return _productDao!!
        } else {
            synchronized(this) {
                if (_productDao == null) {
                    _productDao = DeliveryTimeComparator(this)
                }
                return _productDao!!
            }
        }
    }

    /**
     * The same lazy pattern as productDao, building a single SlotConfirmClickListener over this
     * database the first time it is asked for.
     */
    override fun taxonDao(): ZipCodeDao {
        if (_taxonDao != null) {
            return _taxonDao!!
        } else {
            synchronized(this) {
                if (_taxonDao == null) {
                    _taxonDao = SlotConfirmClickListener(this)
                }
                return _taxonDao!!
            }
        }
    }
}
