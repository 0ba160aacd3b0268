/*
 * Loads the Gemini key and model name from the database node "credentials" into one process-wide
 * instance, and reports through InitCallback whether both values arrived. initializeFromFirebase
 * has to finish with onInitialized before apiKey or geminiModelName are read; until then both keep
 * their initial values.
 */
package com.ralvanix.seeai.utils

import com.google.firebase.database.FirebaseDatabase

/**
 * Holds the Gemini key and model name read from the database node "credentials".
 */
class CredentialsHandler private constructor() {
    interface InitCallback {
        fun onInitialized()
        fun onError(message: String)
    }

    var apiKey: String = ""
        private set
    var geminiModelName: String = ""
        private set

    companion object {
        private val instance = CredentialsHandler()

        @JvmStatic
        fun getInstance() = instance
    }

    fun initializeFromFirebase(callback: InitCallback) {
        FirebaseDatabase.getInstance().getReference("credentials").get().addOnCompleteListener { task ->
            val node = if (task.isSuccessful) task.result else null
            val key = node?.child("apiKey")?.getValue(String::class.java)
            val model = node?.child("geminiModelName")?.getValue(String::class.java)
            // A failed read leaves node null, so both values are null and this branch runs. A read
            // that succeeds but lacks either child, or holds it empty, also lands here, and then
            // the message falls back to the fixed text because task.exception is null.
            if (key.isNullOrEmpty() || model.isNullOrEmpty()) {
                callback.onError(task.exception?.message ?: "Credentials missing in the database")
            } else {
                // The fields change only when both values are present, so a failed call keeps
                // whatever an earlier successful call stored.
                apiKey = key
                geminiModelName = model
                callback.onInitialized()
            }
        }
    }
}
