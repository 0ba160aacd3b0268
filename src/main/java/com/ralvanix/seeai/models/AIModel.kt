/*
 * Holds one model's display and prompt fields and its free flag.
 */
package com.ralvanix.seeai.models

data class AIModel(
    val name: String,
    val imageRes: String,
    val message: String,
    val instruction: String,
    val isFree: Boolean
)
