package com.teltetia.data.model

/**
 * A photo of an album. needLoading: its url is still a key the server must turn into an address
 * (media-attachment?key=).
 */
class NewsImage @JvmOverloads constructor(val id: Int, url: String, val needLoading: Boolean = false) {
    /**
     * Both sizes point at the same url. needLoading tells whether that url is a key that must be
     * resolved first.
     */
    val nc1000 = Size(url)
    val px150 = Size(url)

    class Size(val url: String)
}
