package rs.lib.mp.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object MpJsonUtil {
    /**
     * Throws when [text] is not JSON.
     */
    fun parse(text: String): JsonElement = Json.parseToJsonElement(text)

    /**
     * Null when the key is absent, JSON null or not a primitive.
     */
    fun getString(obj: JsonObject?, key: String): String? {
        val value = obj?.get(key)
        if (value !is JsonPrimitive || value is JsonNull) return null
        return value.content
    }

    fun getObject(obj: JsonObject, key: String): JsonObject? = obj[key] as? JsonObject

    fun toJsonString(element: JsonElement): String = element.toString()

    fun put(map: MutableMap<String, JsonElement>, key: String, value: String?) {
        map[key] = JsonPrimitive(value)
    }
}
