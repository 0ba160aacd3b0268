// Stand-ins for obfuscated classes of the DeepSeek client library: the ktor client setup (base URL,
// bearer key, timeout, JSON bodies), the JSON instance and the client wrapper.
package F0

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.TextContent
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class b_2(private val config: E0.b_2, kind: Int) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(client: HttpClientConfig<*>) {
        client.install(HttpTimeout) {
            connectTimeoutMillis = config.d.a.inWholeMilliseconds
            socketTimeoutMillis = config.d.a.inWholeMilliseconds
        }
        client.defaultRequest {
            url(config.f.a.trimEnd('/') + "/")
            bearerAuth(config.a)
            config.e.forEach { (name, value) -> header(name, value) }
        }
        client.install(jsonBodies)
    }

    private companion object {
        val jsonBodies = createClientPlugin("JsonBodies") {
            transformRequestBody { request, body, _ ->
                if (body !is JsonElement) return@transformRequestBody null
                request.headers.remove(HttpHeaders.ContentType)
                TextContent(g_2.a.encodeToString(JsonElement.serializer(), body), ContentType.Application.Json)
            }
        }
    }
}

object g_2 {
    val a = Json { ignoreUnknownKeys = true }
}

class h_2(val b: H0.c_2) : E0.a_2
