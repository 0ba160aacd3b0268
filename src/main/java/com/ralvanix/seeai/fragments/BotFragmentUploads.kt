/*
 * Uploads the given files concurrently in one coroutine scope and maps each upload result to a
 * FileData of name, MIME type and URI, returned in input order; if any upload throws, the scope
 * cancels the rest and rethrows.
 */
package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.response.FileData
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.io.File

suspend fun BotFragment.uploadMultipleDocumentsResults(
    files: List<File>,
    apiKey: String,
    onProgress: (Int, Int) -> Unit
): List<FileData> = coroutineScope {
    val deferredResults = files.mapIndexed { index, file ->
        async {
            val result = uploadDocumentSuspend(file, apiKey).let { FileData(it.optString("name"), it.optString("mimeType"), it.optString("uri")) }
            // Reports each file's own one-based position, not how many uploads have finished, so
            // the first call may carry a number other than 1.
            onProgress(index + 1, files.size)
            result
        }
    }

    deferredResults.awaitAll() // waits for all uploads to finish, returns full FileData objects
}
