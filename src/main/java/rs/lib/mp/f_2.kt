package rs.lib.mp

import android.util.Log

/**
 * Records a key and value for the error that follows.
 */
object f_2 {
    @JvmStatic
    fun a(key: String, value: String?) {
        Log.w("RsErrorReporter", "$key=$value")
    }
}
