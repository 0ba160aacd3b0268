/*
 * Copies the content behind a Uri into app-private storage under filesDir/attachments and hands
 * back the file path, so later code can read the copy instead of the original Uri.
 */
package com.ralvanix.seeai.utils

import android.app.Activity
import android.net.Uri
import java.io.File

class AttachmentHandler(private val activity: Activity) {

    // Copies the content into filesDir/attachments/<fileName>; returns its path, or null on failure.
    fun saveAttachmentToLocal(uri: Uri, fileName: String): String? {
        return try {
            val dir = File(activity.filesDir, "attachments")
            dir.mkdirs()
            val file = File(dir, fileName)
            // A null stream from openInputStream fails the !! and, like any copy error, ends in
            // the catch that returns null; an existing file with the same name is overwritten.
            activity.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
