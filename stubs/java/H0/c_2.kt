// Stand-in for an obfuscated class of the DeepSeek client library: runs requests on the ktor client
// and turns an error status into an exception.
package H0

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import java.io.IOException

class c_2(private val a: HttpClient) {
    suspend fun <T> b(request: HttpRequestBuilder, block: suspend (HttpResponse) -> T): T =
        a.prepareRequest(request).execute { response ->
            if (!response.status.isSuccess()) {
                throw IOException("DeepSeek request failed: ${response.status} ${response.bodyAsText()}")
            }
            block(response)
        }
}
