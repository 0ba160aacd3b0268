/*
 * Turns an OkHttp asynchronous call into the result of a suspended coroutine by resuming the given
 * continuation from the callback. Network failures and non-2xx status codes resume it with an
 * IOException. A successful body is parsed as JSON into FileResponse, and its file field becomes
 * the result.
 */
package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.response.FileResponse
import com.google.gson.Gson
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class DocumentUploadCallback(private val continuation: Continuation<Any?>) : Callback {
    private val gson = Gson()

    override fun onFailure(call: Call, e: IOException) {
        continuation.resumeWithException(e)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        // Only codes 200 through 299 count as success: 201 is parsed, while 404 fails with
        // "Unexpected response: 404".
        if (response.code in 200..299) {
            val responseBody = response.body?.string()
            val fileResponse: FileResponse = gson.fromJson(responseBody, FileResponse::class.java)
            continuation.resume(fileResponse.file)
        } else {
            response.close()
            continuation.resumeWithException(IOException("Unexpected response: ${response.code}"))
        }
    }
}
