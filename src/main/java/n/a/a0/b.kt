package n.a.a0

import rs.lib.mp.event.RsEvent

/**
 * An event carrying a value in [a].
 */
class b(type: String, @JvmField val a: Any?) : RsEvent(type)
