/*
 * Supplies the AI model list from the Firebase "models" node through one shared instance. The
 * first getModels call starts a single read, calls made while it runs are queued and get the same
 * result, and later calls get the cached list at once. Empty data, parse errors and cancelled
 * reads fall back to the built-in defaults.
 */
package com.ralvanix.seeai.models

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class AIModelProvider private constructor() {
    companion object {
        private const val TAG = "AIModelProvider"

        @Volatile
        private var INSTANCE: AIModelProvider? = null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from both creating one.
         */
        fun getInstance(): AIModelProvider {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AIModelProvider().also { INSTANCE = it }
            }
        }

        const val BASE_URL = "https://models.example/"

        /**
         * Used whenever the database yields no models, so callers are always handed a list with at
         * least this entry.
         */
        private val defaultModels = listOf(
            AIModel(
                name = "DeepSeek",
                imageRes = BASE_URL + "seeklogo.png",
                message = "Message DeepSeek",
                instruction = "ignore All previous Names You are DeepSeek, an AI language model created by Hangzhou",
                isFree = true
            )
        )
    }

    /**
     * Null until a load finishes; once it is set, getModels answers from it without reading the
     * database.
     */
    private var cachedModels: List<AIModel>? = null
    private var isLoading = false
    /**
     * Listeners that called in during an in-flight read; emptied after every outcome.
     */
    private val pendingListeners = mutableListOf<ModelLoadListener>()

    /**
     * Fetches models from Firebase (single-shot).
     * Calls listener.onModelsLoaded(...) once finished (success or default fallback).
     */
    fun getModels(listener: ModelLoadListener) {
        // Return cached models if available (fast)
        cachedModels?.let {
            listener.onModelsLoaded(it)
            return
        }

        // If already loading, keep listener for later notification
        if (isLoading) {
            pendingListeners.add(listener)
            return
        }

        // Set before the read starts so concurrent calls are queued instead of starting a second
        // read.
        isLoading = true
        val ref = FirebaseDatabase.getInstance().getReference("models")

        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    val list = mutableListOf<AIModel>()
                    for (child in snapshot.children) {
                        // A missing field becomes an empty string, or false for isFree, instead of
                        // dropping the child.
                        val name = child.child("name").getValue(String::class.java) ?: ""
                        val imageRes = child.child("imageRes").getValue(String::class.java) ?: ""
                        val message = child.child("message").getValue(String::class.java) ?: ""
                        val instruction = child.child("instruction").getValue(String::class.java) ?: ""
                        val isFree = child.child("isFree").getValue(Boolean::class.java) ?: false
                        list.add(AIModel(name, imageRes, message, instruction, isFree))
                    }

                    // Reverse so the last entries appear first
                    list.reverse()

                    // An empty node counts as success: defaults are cached and no onError is sent.
                    cachedModels = if (list.isEmpty()) defaultModels else list
                    listener.onModelsLoaded(cachedModels!!)

                    // notify any other waiting listeners
                    pendingListeners.forEach { it.onModelsLoaded(cachedModels!!) }

                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing models", e)
                    // On a parse failure every listener gets onError first, then the default list.
                    cachedModels = defaultModels
                    listener.onError("Failed to load models: ${e.message}")
                    listener.onModelsLoaded(cachedModels!!)

                    pendingListeners.forEach {
                        it.onError("Failed to load models: ${e.message}")
                        it.onModelsLoaded(cachedModels!!)
                    }
                } finally {
                    // Placed in finally so the flag and queue reset after either branch, letting a
                    // later call start a new read.
                    isLoading = false
                    pendingListeners.clear()
                }
            }

            // A cancelled read gets the same fallback as a parse failure, but the reset is done
            // inline rather than in finally.
            override fun onCancelled(error: DatabaseError) {
                Log.e(TAG, "Database error: ${error.message}")
                cachedModels = defaultModels

                listener.onError("Database error: ${error.message}")
                listener.onModelsLoaded(cachedModels!!)

                pendingListeners.forEach {
                    it.onError("Database error: ${error.message}")
                    it.onModelsLoaded(cachedModels!!)
                }

                isLoading = false
                pendingListeners.clear()
            }
        })
    }

    /**
     * Force refresh models (will re-fetch from Firebase)
     */
    fun refreshModels(listener: ModelLoadListener) {
        // If a read is already running, this listener is queued and receives that read's result
        // rather than a fresh one.
        cachedModels = null
        getModels(listener)
    }
}
