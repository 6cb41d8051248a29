package rs.lib.mp.locale

/**
 * No translations ship, so the text for a key is the key itself.
 */
object RsLocale {
    fun get(key: String): String = key
}
