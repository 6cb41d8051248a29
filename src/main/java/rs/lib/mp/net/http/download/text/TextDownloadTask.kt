/*
 * doStart() takes the task's thread controller and starts a named worker that runs download(); the
 * worker changes no task state itself and only posts lambdas back. download() keeps the open
 * connection in a volatile field so doCancel() can disconnect it from another thread, fails any
 * status outside 200 to 299 with an IOException, and buffers the whole body in memory before
 * decoding it. Each chunk read reports the running byte total against the declared length.
 */
package rs.lib.mp.net.http.download.text

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import rs.lib.mp.RsError
import rs.lib.mp.locale.RsLocale
import rs.lib.mp.task.Task

/**
 * HTTP GET of [url] on a worker thread; progress, [text] and the finish come on the task's thread.
 */
class TextDownloadTask(val url: String) : Task() {
    var manual = false
    var debugName: String? = null
    var parentConstructionStack: String? = null
    /**
     * Set on the task's thread just before done(), so finish listeners find it filled in.
     */
    var text: String? = null
        private set
    @Volatile
    private var connection: HttpURLConnection? = null

    init {
        // Task.toString() returns this name, so logs show the url.
        name = "TextDownloadTask, url=$url"
    }

    override fun doStart() {
        val threadController = getThreadController()
        Thread({
            try {
                val result = download { units, totalUnits ->
                    threadController.post { progress(units, totalUnits) }
                }
                threadController.post {
                    text = result
                    done()
                }
            } catch (e: IOException) {
                // Every IOException, the status check's included, ends the task with an error
                // whose details hold the exception text and the url.
                threadController.post { errorFinish(RsError("error", RsLocale.get("Error"), "$e, url=$url")) }
            }
        }, "TextDownloadTask").start()
    }

    private fun download(onProgress: (Long, Long) -> Unit): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        this.connection = connection
        try {
            val status = connection.responseCode
            if (status !in 200..299) {
                throw IOException("HTTP status $status")
            }
            // contentLengthLong is -1 when the server sends no length, so totalUnits can be -1 in
            // progress events.
            val totalUnits = connection.contentLengthLong
            val bytes = ByteArrayOutputStream()
            connection.inputStream.use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val count = input.read(buffer)
                    if (count < 0) break
                    bytes.write(buffer, 0, count)
                    // Reads of 8192, 8192 and 3616 bytes report 8192, 16384 and 20000 units.
                    onProgress(bytes.size().toLong(), totalUnits)
                }
            }
            // The body is decoded as UTF-8, whatever charset the response declares.
            return bytes.toString(Charsets.UTF_8.name())
        } finally {
            // Runs whether the read succeeded or threw.
            connection.disconnect()
        }
    }

    /**
     * Closing the connection ends the worker's read; what it posts after that finds this task
     * finished.
     */
    override fun doCancel() {
        connection?.disconnect()
    }
}
