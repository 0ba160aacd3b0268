// Stand-in for the Gemini service on 127.0.0.1: streamGenerateContent answers with an SSE reply
// computed from the request; the upload endpoint stores the file in memory.
package stubs.gemini

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class GeminiStubServer {
    // Bodies of the streamGenerateContent requests, oldest first
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
    // Uploaded files by id
    val files: MutableMap<String, ByteArray> = Collections.synchronizedMap(mutableMapOf())

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var baseUrl: String

    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v1beta/models/") { exchange -> exchange.use { generate(it) } }
        server.createContext("/upload/v1beta/files") { exchange -> exchange.use { upload(it) } }
        executor = Executors.newCachedThreadPool().also { server.executor = it }
        server.start()
        this.server = server
        baseUrl = "http://127.0.0.1:${server.address.port}"
        System.setProperty("gemini.base.url", baseUrl)
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        System.clearProperty("gemini.base.url")
    }

    private fun generate(exchange: HttpExchange) {
        // The key and the query string are ignored, unlike Gemini, which rejects a request without
        // a valid API key and sends SSE only when alt=sse is given.
        if (exchange.requestMethod != "POST" || !exchange.requestURI.path.endsWith(":streamGenerateContent")) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val body = exchange.requestBody.readBytes().decodeToString()
        requests.add(body)
        val contents = Json.parseToJsonElement(body).jsonObject["contents"]!!.jsonArray.map { it.jsonObject }
        val parts = contents.flatMap { it["parts"]!!.jsonArray.map { part -> part.jsonObject } }
        val lastUserText = contents.last { it["role"]?.jsonPrimitive?.content == "user" }["parts"]!!
            .jsonArray.mapNotNull { it.jsonObject["text"]?.jsonPrimitive?.content }.joinToString(" ")
        val reply = "You said: $lastUserText. History turns: ${contents.size - 1}. " +
            "Files: ${parts.count { "fileData" in it }}."

        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        val words = reply.split(" ")
        words.chunked(3).forEachIndexed { index, chunk ->
            val text = chunk.joinToString(" ") + if ((index + 1) * 3 < words.size) " " else ""
            val event = buildJsonObject {
                putJsonArray("candidates") {
                    addJsonObject {
                        putJsonObject("content") {
                            put("role", "model")
                            putJsonArray("parts") { addJsonObject { put("text", text) } }
                        }
                    }
                }
            }
            exchange.responseBody.write("data: $event\r\n\r\n".toByteArray())
            exchange.responseBody.flush()
        }
    }

    private fun upload(exchange: HttpExchange) {
        // The multipart body is read as ISO-8859-1 so that every byte maps to one char and back.
        val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val part = body.split("--$boundary").first { it.contains("name=\"file\"") }
        val headers = part.substringBefore("\r\n\r\n")
        val mimeType = headers.lines().firstOrNull { it.startsWith("Content-Type:", ignoreCase = true) }
            ?.substringAfter(":")?.trim() ?: "application/octet-stream"
        val id = "file${files.size + 1}"
        files[id] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)

        // The answer holds only name, uri and mimeType, while Gemini's file resource also carries
        // fields such as sizeBytes and state.
        val answer = buildJsonObject {
            putJsonObject("file") {
                put("name", "files/$id")
                put("uri", "$baseUrl/v1beta/files/$id")
                put("mimeType", mimeType)
            }
        }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, answer.size.toLong())
        exchange.responseBody.write(answer)
    }
}
