// Stand-in for fetch2's FetchConfiguration (the fetch2 download library is not served): the
// settings of the default Fetch instance, built from the app's context.
package com.tonyodev.fetch2

import android.content.Context

class FetchConfiguration private constructor(val appContext: Context) {

    class Builder(private val context: Context) {
        fun build() = FetchConfiguration(context.applicationContext)
    }
}
