package ch.evtario.mobile.android.logic.db

import ch.evtario.mobile.android.api.ZipCode

/**
 * A row of the zipcodes table. Its one column, zipcode, holds the whole ZipCode as JSON, so the hub
 * and zone are read back with the code.
 */
class ZipCodeEntity(val zipcode: ZipCode)
