/*
 * Compares with Kotlin's ==, which calls equals() and counts two nulls as equal.
 */
package rs.lib.util

object h_2 {
    /**
     * Null-safe equals.
     */
    @JvmStatic
    fun a(x: Any?, y: Any?): Boolean = x == y
}
