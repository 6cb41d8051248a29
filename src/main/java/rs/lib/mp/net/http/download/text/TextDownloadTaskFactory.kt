/*
 * Builds a TextDownloadTask for a url without starting it.
 */
package rs.lib.mp.net.http.download.text

object TextDownloadTaskFactory {
    fun create(url: String): TextDownloadTask = TextDownloadTask(url)
}
