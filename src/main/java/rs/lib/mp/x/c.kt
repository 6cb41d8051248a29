package rs.lib.mp.x

import android.os.Handler
import android.os.Looper

/**
 * Thread controller: runs functions on the thread of [looper].
 */
class c(looper: Looper) {
    private val handler = Handler(looper)

    /**
     * Throws when called off the controller's thread.
     */
    @JvmName("a")
    fun checkThread() {
        check(handler.looper.isCurrentThread) { "Called on ${Thread.currentThread().name}, not on ${handler.looper.thread.name}" }
    }

    /**
     * Runs [fn] later on the controller's thread.
     */
    fun post(fn: () -> Unit) {
        handler.post { fn() }
    }

    /**
     * Runs [fn] at once when called on the controller's thread, else posts it there.
     */
    @JvmName("b")
    fun runOnThread(fn: () -> Unit) {
        if (handler.looper.isCurrentThread) fn() else post(fn)
    }
}
