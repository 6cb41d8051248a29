package rs.lib.mp.o

/**
 * Event listener; [rs.lib.mp.event.RsEventListener] is its Kotlin base class.
 */
fun interface b<T> {
    fun onEvent(event: T?)
}
