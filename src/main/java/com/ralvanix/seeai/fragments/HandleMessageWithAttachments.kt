/*
 * Uploads the given files with the Gemini API key and waits for the upload results. It then builds
 * one user content from each uploaded file's URI and MIME type, followed by the model name and
 * question, and sends it through messageWithAttachmentGeminiResponse. Afterwards it writes each
 * returned URI and MIME type onto the matching attachment and saves them through the view model.
 * Upload status updates are discarded.
 */
package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.response.FileData
import com.ralvanix.seeai.utils.Credentials
import com.google.ai.client.generativeai.type.content
import java.io.File

internal suspend fun BotFragment.handleMessageWithAttachments(
    files: List<File>,
    attachments: List<AttachmentEntity>,
    question: String
) {
    val apiKey = Credentials.geminiApiKey
    uploadMultipleDocuments(
        files = files,
        apiKey = apiKey,
        onStatusUpdate = { _, _ -> },
        onResult = { results ->
            val uploadedFiles = results.map { FileData(it.optString("name"), it.optString("mimeType"), it.optString("uri")) }
            val input = content("user") {
                uploadedFiles.forEach { file ->
                    fileData(file.uri, file.mimeType)
                }
                // Model name and question share one text part, so modelName "X" with question "hi"
                // gives "X hi".
                text("${BotFragment.modelName} $question")
            }
            messageWithAttachmentGeminiResponse(input)

            // Update attachments with uploaded URIs
            attachments.forEachIndexed { index, attachment ->
                if (index < uploadedFiles.size) {
                    // Attachments pair with uploaded URIs by position; attachments beyond
                    // uploadedFiles.size stay unchanged.
                    val uploaded = uploadedFiles[index]
                    // The entity is also changed in memory, so holders of this list see the server
                    // values without reloading.
                    attachment.serverUri = uploaded.uri
                    attachment.serverMimeType = uploaded.mimeType
                    
                    // Save the uploaded URI and MIME type through the ViewModel
                    viewModel.updateServerUriAndMimeType(attachment.id, uploaded.uri, uploaded.mimeType)
                }
            }
        }
    )
}
