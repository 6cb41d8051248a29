/*
 * Logs a throwable, with its stack trace, through one shared reporter instance.
 */
package rs.lib.mp

import android.util.Log

class RsErrorReporter {
    fun report(t: Throwable) {
        Log.e("RsErrorReporter", t.message, t)
    }

    companion object {
        val instance = RsErrorReporter()
    }
}
