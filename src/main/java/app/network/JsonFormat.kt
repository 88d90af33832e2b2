package app.network

import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import java.lang.reflect.Modifier
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON of a protobuf message for the lite runtime (protobuf-java-util's JsonFormat needs the full one): every field
 * with its proto name, default values included; an unset message field is left out.
 */
object JsonFormat {
    fun printer() = Printer

    object Printer {
        fun includingDefaultValueFields() = this
        fun preservingProtoFieldNames() = this
        fun print(message: Any): String = toJson(message).toString()
    }

    private fun toJson(message: Any): JSONObject {
        val json = JSONObject()
        for (field in message.javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || !field.name.endsWith("_") || field.name.startsWith("bitField")) continue
            field.isAccessible = true
            val value = field.get(message) ?: continue
            json.put(protoName(field.name.dropLast(1)), valueOf(value))
        }
        return json
    }

    private fun valueOf(value: Any): Any = when (value) {
        is MessageLite -> toJson(value)
        is List<*> -> JSONArray().apply { value.forEach { put(it?.let(::valueOf)) } }
        is ByteString -> android.util.Base64.encodeToString(value.toByteArray(), android.util.Base64.NO_WRAP)
        else -> value
    }

    private fun protoName(javaName: String): String =
        javaName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
}
