// Stand-in for an obfuscated class of the DeepSeek client library: one streamed chat completion chunk;
// c is the text of its first choice's delta.
package k1

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class s_2(json: JsonObject) {
    val c: Lazy<String?> = lazy {
        json["choices"]?.jsonArray?.firstOrNull()?.jsonObject?.get("delta")?.jsonObject
            ?.get("content")?.jsonPrimitive?.contentOrNull
    }

    override fun toString() = "s_2(content=${c.value})"
}
