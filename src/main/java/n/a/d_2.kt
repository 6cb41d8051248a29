/*
 * Writes an error message to the Android log under the RsErrorReporter tag.
 */
package n.a

import android.util.Log

object d_2 {
    @JvmStatic
    fun f(message: String) {
        Log.e("RsErrorReporter", message)
    }
}
