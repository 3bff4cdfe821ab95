package com.teltetia.data.model

/**
 * The newest version of the app that the store offers.
 */
class AppUpdate
