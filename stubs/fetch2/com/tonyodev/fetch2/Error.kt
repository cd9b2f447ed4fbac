// Stand-in for fetch2's Error (the fetch2 download library is not served): why a download failed.
package com.tonyodev.fetch2

enum class Error {
    /** The server answered with a status other than 2xx. */
    REQUEST_NOT_SUCCESSFUL,
    /** The connection or the file failed. */
    UNKNOWN_IO_ERROR
}
