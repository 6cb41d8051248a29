/*
 * Lazily built singleton, made on the first i() call, that holds one thread controller for the
 * main looper.
 */
package n.a

import android.os.Looper
import rs.lib.mp.x.c

class t private constructor() {
    /**
     * The main looper's thread controller.
     */
    @JvmField
    val b = c(Looper.getMainLooper())

    companion object {
        private val instance by lazy { t() }

        @JvmStatic
        fun i(): t = instance
    }
}
