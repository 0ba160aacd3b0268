/*
 * Gson maps the JSON keys name, mimeType and uri onto these fields.
 */
package com.ralvanix.seeai.response

import com.google.gson.annotations.SerializedName

data class FileData(
    @SerializedName("name") val name: String,
    @SerializedName("mimeType") val mimeType: String,
    @SerializedName("uri")val uri: String
)
