package dao

/**
 * A DAO of the database that EvtarioDatabase_Impl lists among the DAOs needing no type converter.
 * The database has no accessor for it, and nothing calls it.
 */
interface TaxonDao
