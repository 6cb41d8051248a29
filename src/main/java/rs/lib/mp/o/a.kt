package rs.lib.mp.o

/**
 * Event base; [rs.lib.mp.event.RsEvent] is its Kotlin name.
 */
open class a(val type: String) {
    companion object {
        /**
         * The "change" event type.
         */
        fun b(): String = "change"
    }
}
