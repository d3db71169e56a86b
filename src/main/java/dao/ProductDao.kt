package dao

/**
 * The products table's DAO, returned by EvtarioDatabase.productDao() and bound in Koin as LocalDao.
 * Nothing queries the table through it yet.
 */
interface ProductDao
