// Stand-ins for obfuscated classes of the DeepSeek client library: the streaming call (emits one
// chunk per SSE "data:" line until "[DONE]") and the headers of a streaming request.
package G0

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.utils.io.readUTF8Line
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.jsonObject

class b_2(private val client: H0.c_2, private val request: HttpRequestBuilder, continuation: Any?) :
    suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        client.b(request) { response ->
            val channel = response.bodyAsChannel()
            while (true) {
                val line = channel.readUTF8Line() ?: break
                if (!line.startsWith("data:")) continue
                val data = line.substring(5).trim()
                if (data == "[DONE]") break
                collector.emit(k1.s_2(F0.g_2.a.parseToJsonElement(data).jsonObject))
            }
        }
    }
}

object c_2 {
    val a: HeadersBuilder.() -> Unit = { append(HttpHeaders.CacheControl, "no-cache") }
}
