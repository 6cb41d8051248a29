/*
 * Holds process-wide thread counters and logs error text to Android's log.
 */
package app.util

import android.util.Log

object AppDiagnostics {
    var runningThreadCount = 0
    var totalThreadCount = 0

    fun logError(text: String) {
        Log.e("AppDiagnostics", text)
    }
}
