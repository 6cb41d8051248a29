package rs.lib.mp

/**
 * Debug switch read by the landscape classes; off by default.
 */
object g_2 {
    @JvmField
    var c = false
}
