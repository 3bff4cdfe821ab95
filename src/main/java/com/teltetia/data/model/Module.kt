package com.teltetia.data.model

import com.teltetia.ui.activity.kotlintransition.modules.FeatureInfos

/** A feature module of the account (enabled, params), as activated-features names it. */
typealias Module = FeatureInfos
