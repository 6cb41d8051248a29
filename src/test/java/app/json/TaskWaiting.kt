package app.json

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.event.RsEvent
import rs.lib.mp.task.Task

/**
 * Runs the main looper, where the tasks' work posts back, until [condition] holds.
 */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/**
 * Runs [action] (by default the start) and waits for the task's next finish.
 */
fun finish(task: Task, action: () -> Unit = { task.start() }) {
    var finished = false
    val listener = rs.lib.mp.o.b<RsEvent> { finished = true }
    task.onFinishSignal.add(listener)
    action()
    waitFor { finished }
    task.onFinishSignal.remove(listener)
}
