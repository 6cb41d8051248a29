/*
 * Turns a throwable's stack trace into text; Task uses it to record where each task was built.
 */
package rs.lib.mp

object ThrowableUtil {
    fun getStackTraceString(t: Throwable): String = t.stackTraceToString()
}
