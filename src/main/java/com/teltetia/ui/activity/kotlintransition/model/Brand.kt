package com.teltetia.ui.activity.kotlintransition.model

/**
 * Details about the current brand
 */
class Brand(
    val sponsorLabel: String?,
    val defaultLanguage: String?,
    val playStoreLink: String?,
    val externalRatingRedirectUrl: String?
)
