/*
 * Process-wide debug flag, false until a caller sets it.
 */
package rs.lib.mp

object RsDebug {
    var enabled = false
}
