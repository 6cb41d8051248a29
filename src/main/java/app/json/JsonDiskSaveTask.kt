/*
 * Saves a JSONObject to a file on a background thread and reports the result back through the task
 * framework. doStart turns the object into text, then hands an AtomicWriter either to the
 * configured executor or to a freshly started thread. The writer puts the text in a side file,
 * moves the current file aside as a backup, moves the side file into place and then drops the
 * backup. Whatever the outcome, the writer calls saveFinish, which posts onSaveFinish to the
 * task's thread controller so that done or errorFinish runs there rather than on the worker
 * thread.
 */
package app.json

import app.util.AppDiagnostics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor
import org.json.JSONObject
import rs.lib.mp.RsError
import rs.lib.mp.ThrowableUtil
import rs.lib.mp.locale.RsLocale
import rs.lib.mp.task.Task

open class JsonDiskSaveTask(val path: String, private var json: JSONObject): Task() {
    /**
     * When left null, each save runs on its own new Thread and the AppDiagnostics thread counts
     * are kept; set it before start to use a pool instead.
     */
    var executor: Executor? = null

    /**
     * Runs on the controller thread; the decrement pairs with the increment doStart makes when it
     * spawns a thread, so both read executor the same way.
     */
    private fun onSaveFinish(e: RsError?) {
        if (executor == null) {
            AppDiagnostics.runningThreadCount--
        }
        if (e != null) {
            this.errorFinish(e)
            return
        }

        done()
    }

    private fun saveFinish(e: RsError?) {
        getThreadController().post {
            onSaveFinish(e)
        }
    }

    init {
        name = "JsonDiskSaveTask, path=" + path
    }

    override fun doStart() {
        // The text is built on the starting thread, so the worker only touches an immutable String
        // and never the JSONObject.
        val jsonString = json.toString()

        val runnable = AtomicWriter(path, jsonString)
        if (executor != null) {
            executor?.execute(runnable)
        }
        else {
            AppDiagnostics.totalThreadCount++
            AppDiagnostics.runningThreadCount++
            try {
                Thread(runnable).start()
            } catch (e: OutOfMemoryError) {
                // Thread creation can fail with OutOfMemoryError when too many threads exist, so
                // it is rethrown with the current running and total counts.
                throw RuntimeException("""
    Looks like too many download threads, running=${AppDiagnostics.runningThreadCount}, total=${AppDiagnostics.totalThreadCount}
    caused by ${ThrowableUtil.getStackTraceString(e)}
    """.trimIndent())
            }
        }
    }

    override fun toString(): String {
        return super.toString() + ", path=" + this.path
    }

    /**
     * Writes the text to a temporary file first, then replaces the target file,
     * keeping the previous file as a backup until the replacement succeeds.
     */
    private inner class AtomicWriter(private val path: String, private val jsonString: String) : Runnable {
        override fun run() {
            var e: RsError? = null
            try {
                val newFile = File("$path.newFile")
                // A side file left over from an interrupted earlier save is cleared before
                // writing.
                if (newFile.exists()) {
                    newFile.delete()
                }

                FileOutputStream(newFile).use {
                    it.write(jsonString.toByteArray())
                    it.flush()
                }
                val file = File(path)
                var oldFile: File? = null
                if (file.exists()) {
                    oldFile = File("$path.oldFile")
                    // A stale backup is removed first so the rename below has a free destination.
                    if (oldFile.exists() && !oldFile.delete()) {
                        e = RsError("error", "Problem removing old backup file ${oldFile.absolutePath}")
                        saveFinish(e)
                        return
                    }
                    if (!file.renameTo(oldFile)) {
                        e = RsError("error", "Problem creating backup file ${oldFile.absolutePath}")
                        saveFinish(e)
                        return
                    }
                }
                // If this rename fails, the target path is now empty because the old file was
                // moved to the backup name.
                if (!newFile.renameTo(file)) {
                    if (oldFile != null) {
                        // When the new file cannot take its place, the backup is put back; if even
                        // that fails, that failure is the error reported.
                        if (!oldFile.renameTo(file)) {
                            e = RsError("error", "Problem restoring from old file ${oldFile.absolutePath}")
                            saveFinish(e)
                            return
                        }
                    }
                    e = RsError("error", "Problem renaming new file ${newFile.absolutePath}")
                    saveFinish(e)
                    return
                }
                // The result of deleting the backup is ignored; the new file is already in place,
                // so the save counts as a success.
                oldFile?.delete()
            } catch (error: IOException) {
                e = RsError("error", RsLocale.get("Error"), error.message)
                AppDiagnostics.logError("Failed saving dom, path: $path, e...\n$error")
            }
            // Reached with e null on success, or with the error built from an IOException.
            saveFinish(e)
        }
    }
}
