/*
 * Converts an RsError to and from its id and message, writing them into either an org.json
 * JSONObject or a mutable map of kotlinx JsonElement values and reading them back from a kotlinx
 * JsonObject.
 */
package app.util

import app.json.JsonUtil
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject
import rs.lib.mp.RsError
import rs.lib.mp.json.MpJsonUtil

/**
 * Serialize/deserialize RsError object
 *
 */

object RsErrorJson {
    fun writeErrorToJson(error: RsError, json: JSONObject?) {
        JsonUtil.put(json, "id", error.id)
        JsonUtil.put(json, "message", error.message)
    }

    fun writeErrorToMap(error: RsError, map: MutableMap<String, JsonElement>) {
        MpJsonUtil.put(map, "id", error.id)
        MpJsonUtil.put(map, "message", error.message)
    }

    fun readError(json: JsonObject?) : RsError {
        // A null id from getString makes this cast throw, while a missing message stays null.
        val id = MpJsonUtil.getString(json, "id") as String
        val message = MpJsonUtil.getString(json, "message")
        return RsError(id, message)
    }
}
