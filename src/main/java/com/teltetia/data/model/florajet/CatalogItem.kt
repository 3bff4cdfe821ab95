package com.teltetia.data.model.florajet

/**
 * A product of the flower shop.
 */
class CatalogItem
