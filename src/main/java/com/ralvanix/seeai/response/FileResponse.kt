/*
 * Wraps a FileData that Gson reads from the JSON key file.
 */
package com.ralvanix.seeai.response

import com.google.gson.annotations.SerializedName

data class FileResponse(@SerializedName("file") val file: FileData)
