package com.teltetia.data.model

/** Someone or something a publication can be shared with. */
class ShareTarget(var id: String? = null, var name: String? = null)
