// Stand-in for the Gemini Android client's content types: a message turn made of text and file parts.
package com.google.ai.client.generativeai.type

interface Part

class TextPart(val text: String) : Part

class FileDataPart(val uri: String, val mimeType: String) : Part

class Content(val role: String? = "user", val parts: List<Part>) {
    class Builder {
        val parts = mutableListOf<Part>()

        fun text(text: String) {
            parts.add(TextPart(text))
        }

        fun fileData(uri: String, mimeType: String) {
            parts.add(FileDataPart(uri, mimeType))
        }
    }
}

fun content(role: String? = "user", init: Content.Builder.() -> Unit): Content =
    Content(role, Content.Builder().apply(init).parts)

class GenerateContentResponse(val text: String?)
