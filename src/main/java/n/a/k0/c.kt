package n.a.k0

import rs.lib.mp.x.c as ThreadController

/**
 * Validate action: [d] marks it invalid, [a] runs [runnable] when it is invalid. Given a
 * [thread], an invalidation also posts [a] to it, once until applied.
 */
class c @JvmOverloads constructor(
    private val runnable: Runnable,
    val name: String,
    private val thread: ThreadController? = null,
) {
    private var isInvalid = false
    private var isRunning = false

    fun d() {
        if (isInvalid) return
        isInvalid = true
        thread?.post { a() }
    }

    /**
     * The flag is cleared before the runnable runs, so what its listeners change invalidates
     * again.
     */
    fun a() {
        if (!isInvalid) return
        isInvalid = false
        isRunning = true
        try {
            runnable.run()
        } finally {
            isRunning = false
        }
    }

    fun e(): Boolean = isRunning
}
