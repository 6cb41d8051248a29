package rs.lib.mp.p

object d_2 {
    private val schemePrefix = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://")

    /**
     * True when [s] is a URL with a scheme, such as file://, content:// or http://.
     */
    @JvmStatic
    fun c(s: String): Boolean = schemePrefix.containsMatchIn(s)
}
