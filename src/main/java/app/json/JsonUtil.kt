package app.json

import org.json.JSONObject

object JsonUtil {
    /**
     * Does nothing without a [json] object; a null [value] removes the key.
     */
    fun put(json: JSONObject?, key: String, value: String?) {
        json?.put(key, value)
    }
}
