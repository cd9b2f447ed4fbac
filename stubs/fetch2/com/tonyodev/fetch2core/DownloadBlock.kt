// Stand-in for fetch2core's DownloadBlock (the fetch2 download library is not served): one
// part of a download; this stand-in downloads in a single part and reports none.
package com.tonyodev.fetch2core

interface DownloadBlock
