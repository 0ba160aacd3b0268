// Stand-in for the Gemini Android client: streams generateContent over HTTP (SSE) from the base URL
// in the "gemini.base.url" system property.
package com.google.ai.client.generativeai

import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.FileDataPart
import com.google.ai.client.generativeai.type.GenerateContentResponse
import com.google.ai.client.generativeai.type.TextPart
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Configured only by model name and key; the Gemini SDK's generation config, safety settings and
 * system instruction have no counterpart here.
 */
class GenerativeModel(val modelName: String, val apiKey: String) {

    fun startChat(history: List<Content> = emptyList()): Chat = Chat(this, history)

    fun generateContentStream(vararg prompt: Content): Flow<GenerateContentResponse> = flow {
        val base = System.getProperty("gemini.base.url", "https://generativelanguage.googleapis.com")
        val request = Request.Builder()
            .url("$base/v1beta/models/$modelName:streamGenerateContent?alt=sse&key=$apiKey")
            .post(requestJson(prompt.toList()).toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // Any non-2xx status becomes an IOException, where the Gemini SDK throws its own
                // GoogleGenerativeAIException subclasses.
                throw IOException("Gemini request failed: ${response.code} ${response.body?.string()}")
            }
            val source = response.body!!.source()
            while (true) {
                val line = source.readUtf8Line() ?: break
                if (line.startsWith("data:")) emit(parseResponse(line.substring(5).trim()))
            }
        }
    }.flowOn(Dispatchers.IO)

    private fun requestJson(contents: List<Content>): JsonObject = buildJsonObject {
        putJsonArray("contents") {
            for (content in contents) addJsonObject {
                put("role", content.role)
                putJsonArray("parts") {
                    for (part in content.parts) addJsonObject {
                        when (part) {
                            is TextPart -> put("text", part.text)
                            is FileDataPart -> putJsonObject("fileData") {
                                put("mimeType", part.mimeType)
                                put("fileUri", part.uri)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun parseResponse(data: String): GenerateContentResponse {
        val parts = Json.parseToJsonElement(data).jsonObject["candidates"]?.jsonArray?.firstOrNull()
            ?.jsonObject?.get("content")?.jsonObject?.get("parts")?.jsonArray.orEmpty()
        val texts = parts.mapNotNull { it.jsonObject["text"]?.jsonPrimitive?.contentOrNull }
        return GenerateContentResponse(if (texts.isEmpty()) null else texts.joinToString(""))
    }

    private companion object {
        val client = OkHttpClient()
    }
}

/**
 * History stays as given: unlike the Gemini SDK's Chat, this Chat appends neither the prompt nor
 * the streamed reply when a stream completes.
 */
class Chat(private val model: GenerativeModel, val history: List<Content>) {
    fun sendMessageStream(prompt: Content): Flow<GenerateContentResponse> =
        model.generateContentStream(*history.toTypedArray(), prompt)
}
