/*
 * An empty Product subclass that showPlaceholders uses to fill the list while loading.
 */
package ch.evtario.mobile.android.ui.catalog.catalog_products

import ch.evtario.mobile.android.api.Product

class CatalogCardPlaceholder : Product()
