// Stand-in for fetch2's Request (the fetch2 download library is not served): what to download
// (url) and where to (file).
package com.tonyodev.fetch2

class Request(val url: String, val file: String) {
    val id: Int = (url + file).hashCode()
}
