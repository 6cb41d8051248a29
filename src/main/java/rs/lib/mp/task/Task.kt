package rs.lib.mp.task

import app.util.AppContext
import n.a.a0.e_2
import rs.lib.mp.RsError
import rs.lib.mp.ThrowableUtil
import rs.lib.mp.event.RsEvent
import rs.lib.mp.event.RsEventListener
import rs.lib.mp.x.c

/**
 * A job that starts once and finishes once: done, with an [error], or cancelled. Children given
 * to [add] run as part of it.
 */
open class Task {
    var name: String? = null
    val constructionStack: String = ThrowableUtil.getStackTraceString(Throwable())
    var error: RsError? = null
        private set
    var isStarted = false
        private set
    var isCancelled = false
        private set
    private var isFinished = false
    val onProgressSignal = e_2()
    val onFinishSignal = e_2()
    private val children = ArrayList<Task>()

    private val onChildFinish = object : RsEventListener<RsEvent>() {
        override fun onEvent(event: RsEvent?) {
            val child = (event as TaskEvent).task
            child.onFinishSignal.remove(this)
            children.remove(child)
            if (isFinished || isCancelled) return
            val childError = child.error
            if (childError != null) {
                errorFinish(childError)
            } else if (children.isEmpty()) {
                done()
            }
        }
    }

    fun getThreadController(): c = AppContext.getThreadController()

    fun start() {
        isStarted = true
        doInit()
        if (isFinished) return
        doStart()
    }

    /**
     * [child] runs when this task starts; this task is done when every child is, and ends with
     * the first child error. Only [canFail] = false is written, the one form that is called.
     */
    fun add(child: Task, @Suppress("UNUSED_PARAMETER") canFail: Boolean) {
        children.add(child)
        child.onFinishSignal.add(onChildFinish)
    }

    fun done() {
        finish()
    }

    fun errorFinish(e: RsError) {
        if (isFinished) return
        error = e
        finish()
    }

    fun cancel() {
        if (isFinished) return
        isCancelled = true
        doCancel()
        for (child in children.toList()) {
            child.cancel()
        }
        finish()
    }

    /**
     * Clears the error end of this task and runs it again through [doRetry].
     */
    fun retry(isManual: Boolean) {
        checkNotNull(error) { "retry() of a task that did not end with an error" }
        error = null
        isFinished = false
        doRetry(isManual)
    }

    fun progress(units: Long, totalUnits: Long) {
        onProgressSignal.dispatch(TaskEvent("progress", this, units, totalUnits))
    }

    private fun finish() {
        if (isFinished) return
        isFinished = true
        val event = TaskEvent("finish", this)
        doFinish(event)
        onFinishSignal.dispatch(event)
    }

    protected open fun doInit() {
    }

    protected open fun doStart() {
        if (children.isEmpty()) {
            done()
            return
        }
        for (child in children.toList()) {
            child.start()
        }
    }

    protected open fun doCancel() {
    }

    protected open fun doRetry(isManual: Boolean) {
    }

    protected open fun doFinish(e: TaskEvent) {
    }

    override fun toString(): String = name ?: super.toString()
}
