// Stand-in for fetch2's Fetch (the fetch2 download library is not served): downloads each
// enqueued request over HTTP into its file on a background thread, telling the listeners on the
// main thread; a failed download leaves no partial file.
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

interface Fetch {
    fun addListener(listener: FetchListener): Fetch
    fun removeListener(listener: FetchListener): Fetch
    fun enqueue(request: Request)

    /** The default instance exists once its configuration is set, as in fetch2. */
    object Impl {
        private var configuration: FetchConfiguration? = null
        private val instance: Fetch by lazy { HttpFetch() }

        // This stub only checks that a configuration is present, and none of its settings reach
        // HttpFetch. fetch2 instead builds its default instance from that configuration.
        fun setDefaultInstanceConfiguration(fetchConfiguration: FetchConfiguration) {
            configuration = fetchConfiguration
        }

        fun getDefaultInstance(): Fetch {
            checkNotNull(configuration) { "Global Fetch Configuration not set" }
            return instance
        }
    }
}

private class HttpFetch : Fetch {
    private val listeners = ArrayList<FetchListener>()
    private val main = Handler(Looper.getMainLooper())

    override fun addListener(listener: FetchListener): Fetch {
        listeners.add(listener)
        return this
    }

    override fun removeListener(listener: FetchListener): Fetch {
        listeners.remove(listener)
        return this
    }

    private fun tell(call: (FetchListener) -> Unit) = main.post { listeners.toList().forEach(call) }

    override fun enqueue(request: Request) {
        val download = Download(request)
        tell { it.onAdded(download) }
        tell { it.onQueued(download, false) }
        // Each enqueue starts its own thread at once, with no queue or concurrency limit, unlike
        // fetch2, which runs downloads up to its configured concurrent limit.
        Thread {
            val file = File(request.file)
            try {
                val connection = URL(request.url).openConnection() as HttpURLConnection
                if (connection.responseCode !in 200..299) {
                    connection.disconnect()
                    tell { it.onError(download, Error.REQUEST_NOT_SUCCESSFUL, null) }
                    return@Thread
                }
                val total = connection.contentLengthLong
                tell { it.onStarted(download, emptyList(), 1) }
                file.parentFile?.mkdirs()
                val started = System.currentTimeMillis()
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            download.progress = if (total > 0) (done * 100 / total).toInt() else -1
                            val perSecond = done * 1000 / maxOf(1, System.currentTimeMillis() - started)
                            val eta = if (total > 0 && perSecond > 0) (total - done) * 1000 / perSecond else -1
                            tell { it.onProgress(download, eta, perSecond) }
                        }
                    }
                }
                download.progress = 100
                tell { it.onCompleted(download) }
            } catch (e: IOException) {
                file.delete()
                tell { it.onError(download, Error.UNKNOWN_IO_ERROR, e) }
            }
        }.start()
    }
}
