package dao

import androidx.room.RoomDatabase

/**
 * The ProductDao implementation that EvtarioDatabase_Impl builds, written the way Room generates
 * one. ProductDao declares no queries, so it only keeps the database.
 */
class DeliveryTimeComparator(private val __db: RoomDatabase) : ProductDao
