package n.a.a0

import rs.lib.mp.event.RsEvent
import rs.lib.mp.o.b as Listener

/**
 * Signal: listeners added here receive each dispatched event.
 */
class e_2 {
    private val listeners = ArrayList<Listener<RsEvent>>()

    @JvmName("a")
    fun add(listener: Listener<RsEvent>) {
        listeners.add(listener)
    }

    @JvmName("d")
    fun remove(listener: Listener<RsEvent>) {
        listeners.remove(listener)
    }

    /**
     * Goes over a copy, as listeners may remove themselves while the event is dispatched.
     */
    @JvmName("a")
    fun dispatch(event: RsEvent) {
        for (listener in listeners.toList()) {
            listener.onEvent(event)
        }
    }
}
