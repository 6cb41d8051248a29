/*
 * Error value with an id, a message for display and optional details text that can be set later.
 */
package rs.lib.mp

class RsError @JvmOverloads constructor(val id: String, val message: String?, var details: String? = null)
