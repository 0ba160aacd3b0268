package com.ralvanix.seeai.utils

/**
 * DeepSeek settings come from system properties; the Gemini key is the one CredentialsHandler read
 * from the database.
 */
object Credentials {
    val geminiApiKey: String
        get() = CredentialsHandler.getInstance().apiKey

    fun getDeepSeekApiKey(): String = System.getProperty("deepseek.api.key", "")

    fun getDeepSeekBaseUrl(): String = System.getProperty("deepseek.base.url", "https://api.deepseek.com/")

    fun getDeepSeekModelName(): String = System.getProperty("deepseek.model", "deepseek-chat")
}
