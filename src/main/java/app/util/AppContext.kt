/*
 * Hands out the thread controller bound to the main looper; Task.getThreadController() reads it
 * here.
 */
package app.util

import n.a.t
import rs.lib.mp.x.c

object AppContext {
    fun getThreadController(): c = t.i().b
}
