// Stand-in for fetch2's Download (the fetch2 download library is not served): the state of one
// request's download, as the listener callbacks see it.
package com.tonyodev.fetch2

class Download(val request: Request) {
    val id: Int get() = request.id
    /** Percent done, -1 while the size is unknown. */
    var progress: Int = 0
        internal set
}
