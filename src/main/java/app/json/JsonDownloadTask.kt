/*
 * Downloads text from a URL through a child TextDownloadTask, parses it as JSON and finishes with
 * either the parsed element or an error. doStart and doRetry call load, which attaches progress
 * and finish listeners to the child and starts it; the finish listener forwards child errors or
 * passes the text to textReady. textReady stores the parsed element in mpJson, checks a JSON
 * object for a server-reported failure, and otherwise calls doJsonComplete, the hook subclasses
 * override to use mpJson before finishing. doFinish detaches the listeners and drops the child, so
 * a retry builds a new one.
 */
package app.json

import app.util.AppContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import rs.lib.mp.RsDebug
import rs.lib.mp.RsError
import rs.lib.mp.RsErrorReporter
import rs.lib.mp.event.RsEvent
import rs.lib.mp.event.RsEventListener
import rs.lib.mp.json.MpJsonUtil
import rs.lib.mp.locale.RsLocale
import rs.lib.mp.net.http.download.text.TextDownloadTask
import rs.lib.mp.net.http.download.text.TextDownloadTaskFactory
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent

/**
* Load text from url, convert text to json and finish task with error or complete json
 */
open class JsonDownloadTask (val url: String): Task(){
    /**
     * Copied to the child's manual flag on the first start; a retry uses the flag given to doRetry
     * instead.
     */
    @JvmField
    var manual: Boolean = false
    /**
     * If a subclass sets this before start, load only listens to it and does not start it.
     */
    protected var textDownloadTask: TextDownloadTask? = null
    private var myDebugText: String? = null
    var mpJson: JsonElement? = null
    init {
        name = "JsonDownloadTask, url=" + this.url
    }
    private fun load(isManual: Boolean) {
        AppContext.getThreadController().checkThread()
        if (textDownloadTask != null) {
            addListeners(textDownloadTask!!)
        } else {
            val task: TextDownloadTask = TextDownloadTaskFactory.create(url)
            task.manual = isManual
            task.debugName = "JsonDownloadTask.name=" + name
            task.parentConstructionStack = constructionStack
            // Listeners are added before start so no progress or finish event from the child is
            // missed.
            addListeners(task)
            task.start()
            textDownloadTask = task
        }
    }

    /**
     * MP download progress event
     */
    private val onDownloadProgress = object : RsEventListener<RsEvent>() {
        override fun onEvent(event: RsEvent?) {
            val e = event as TaskEvent
            progress(e.units, e.totalUnits)
        }
    }

    /**
     * MP download finish event
     */
    private val onDownloadFinish = object : RsEventListener<RsEvent>() {
        override fun onEvent(event: RsEvent?) {
            // Once this task is cancelled, the child's result is ignored.
            if (isCancelled) return
            val e = event as TaskEvent
            val errorFromEvent = e.task.error

            if (errorFromEvent != null) {
                errorFinish(errorFromEvent)
                return
            }

            // Both checks sit outside the try, so a missing child or null text throws
            // IllegalStateException instead of becoming an RsError.
            val task = checkNotNull(textDownloadTask)
            val text = checkNotNull(task.text)
            try {
                textReady(text)
            }
            catch (e: OutOfMemoryError) {
                throw RuntimeException("""
                    url=$url
                    Caused by
                    $e
                    """.trimIndent())
            }
            catch (e: Exception) {
                // Any parse or processing failure, including one thrown from a subclass's
                // doJsonComplete, becomes an error whose id is the exception class name.
                val error = RsError(e.javaClass.name, RsLocale.get("Update error"))
                errorFinish(error)
            }

        }
    }

    private fun addListeners(loader: TextDownloadTask) {
        loader.onProgressSignal.add(onDownloadProgress)
        loader.onFinishSignal.add(onDownloadFinish)
    }

    private fun removeListeners(loader: TextDownloadTask) {
        loader.onProgressSignal.remove(onDownloadProgress)
        loader.onFinishSignal.remove(onDownloadFinish)
    }

    protected open fun doJsonComplete() {
        done()
    }

    fun debugGetData(): String? {
        return myDebugText
    }

    /**
     * For example, an object with result set to failure gives an error whose details are the whole
     * serialized object, and one with error set to an object whose $t is msg gives an error with
     * details msg; an object with neither gives null.
     */
    private fun findServerSideError(mpJson: JsonObject?): RsError? {
        if (mpJson == null) {
            throw RuntimeException("json is null, url=" + url)
        }
        var status = MpJsonUtil.getString(mpJson,"result")
        if (status != null && status == "failure") {
            val error = RsError("error", RsLocale.get("Update error"))
            error.details = MpJsonUtil.toJsonString(mpJson)
            return error
        }
        val errorJson = MpJsonUtil.getObject(mpJson, "error")
        if (errorJson != null) {
            status = MpJsonUtil.getString(errorJson, "\$t")
            val error = RsError("error", RsLocale.get("Update error"))
            error.details = status
            return error
        }
        return null
    }

    private fun textReady(text: String) {
        if (RsDebug.enabled) {
            myDebugText = text
        }
        val mpJson = MpJsonUtil.parse(text)
        this.mpJson = mpJson
        // Arrays and primitives skip the server error check and go straight to doJsonComplete.
        if (mpJson is JsonObject) {
            val error = findServerSideError(mpJson)
            if (error != null) {
                errorFinish(error)
                return
            }
        }

        doJsonComplete()
    }

    override fun doCancel() {
        val loader = textDownloadTask
        if (loader != null) {
            loader.cancel()
        }
        else {
            // Cancelling without a child is reported through the error reporter rather than
            // thrown.
            RsErrorReporter.instance.report(IllegalStateException("myLoader is null"))
        }
    }

    override fun doStart() {
        load(manual)
    }

    override fun doRetry(isManual: Boolean) {
        textDownloadTask = null
        load(isManual)
    }

    override fun doFinish(e: TaskEvent) {
        val loader = textDownloadTask
        if (loader != null) {
            removeListeners(loader)
            textDownloadTask = null
        }
    }
}
