/*
 * Stores the zip code list in the zipcodes table, one JSON text value per row. It can also clear
 * that table, read every row back into ZipCode objects, and look up one flat_taxons row by id.
 * Both writes run inside a database transaction, so a failure leaves the table as it was. Every
 * read and the delete borrow a pooled statement or query object and return it in a finally block,
 * whatever the outcome.
 */
package dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import ch.evtario.mobile.android.api.ZipCode
import ch.evtario.mobile.android.logic.db.FlatTaxonEntity
import ch.evtario.mobile.android.logic.db.ZipCodeEntity
import com.google.gson.Gson
import java.util.concurrent.Callable

/**
 * The ZipCodeDao implementation that EvtarioDatabase_Impl builds, written the way Room generates
 * one. Each method runs on Room's executors through CoroutinesRoom, so callers may suspend on any
 * thread. The zipcodes column holds each ZipCode as JSON.
 */
@Suppress("DEPRECATION") // the transaction calls, as in Room's generated code
class SlotConfirmClickListener(private val __db: RoomDatabase) : ZipCodeDao {
    /**
     * One Gson serves both bind and getAll, so rows are read back with the same mapping they were
     * written with.
     */
    private val __gson: Gson = Gson()

    private val __insertionAdapterOfZipCodeEntity: EntityInsertionAdapter<ZipCodeEntity> =
        object : EntityInsertionAdapter<ZipCodeEntity>(__db) {
            // On a key conflict, SQLite's REPLACE deletes the old row and inserts the new one, so
            // re-inserting a known zip code doesn't abort the batch.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `zipcodes` (`zipcode`) VALUES (?)"

            override fun bind(statement: SupportSQLiteStatement, entity: ZipCodeEntity) {
                // Index 1 is the query's single placeholder. The stored value is the entity's
                // zipcode turned into JSON text.
                statement.bindString(1, __gson.toJson(entity.zipcode))
            }
        }

    private val __preparedStmtOfDeleteAll: SharedSQLiteStatement =
        object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String = "DELETE FROM zipcodes"
        }

    override suspend fun insertAll(zipCodes: List<ZipCodeEntity>) {
        // The true argument has Room run the callable as a transaction on its transaction
        // executor.
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfZipCodeEntity.insert(zipCodes)
                // This line is reached only when every insert succeeded. endTransaction then
                // commits; otherwise it rolls back the whole list.
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun deleteAll() {
        CoroutinesRoom.execute(__db, true, Callable {
            // The shared statement is compiled once and reused. Releasing it in the outer finally
            // returns it even when the delete or the transaction throws.
            val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfDeleteAll.release(_stmt)
            }
        })
    }

    override suspend fun getAll(): List<ZipCode> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM zipcodes", 0)
        // The cancellation signal lets a cancelled coroutine stop the running query.
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val _cursor = query(__db, _statement, false, null)
            try {
                val _cursorIndexOfZipcode: Int = getColumnIndexOrThrow(_cursor, "zipcode")
                // The list is presized to the row count: 120 rows give a list of capacity 120 that
                // never has to grow.
                val _result: MutableList<ZipCode> = ArrayList(_cursor.count)
                while (_cursor.moveToNext()) {
                    _result.add(__gson.fromJson(_cursor.getString(_cursorIndexOfZipcode), ZipCode::class.java))
                }
                _result
            } finally {
                _cursor.close()
                // The query is released after the cursor closes so that the pooled object can be
                // reused. This runs on success and on exception alike.
                _statement.release()
            }
        })
    }

    override suspend fun findTaxonById(id: Long): FlatTaxonEntity? {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM flat_taxons WHERE id = ?", 1)
        _statement.bindLong(1, id)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val _cursor = query(__db, _statement, false, null)
            try {
                val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                val _cursorIndexOfDepth: Int = getColumnIndexOrThrow(_cursor, "depth")
                val _cursorIndexOfParentId: Int = getColumnIndexOrThrow(_cursor, "parent_id")
                // Only the first matching row is read; any further rows with this id are ignored.
                if (_cursor.moveToFirst()) {
                    // Arguments follow the constructor's order: id, name, depth, parent_id.
                    FlatTaxonEntity(
                        _cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfName),
                        _cursor.getLong(_cursorIndexOfDepth),
                        _cursor.getLong(_cursorIndexOfParentId)
                    )
                } else {
                    null
                }
            } finally {
                _cursor.close()
                _statement.release()
            }
        })
    }
}
