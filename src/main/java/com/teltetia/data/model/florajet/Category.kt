package com.teltetia.data.model.florajet

/**
 * A category of the flower shop.
 */
class Category
