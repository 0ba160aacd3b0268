// Stand-ins for obfuscated classes of the DeepSeek client library: the chat/completions params and a
// chat message.
package x0

import kotlinx.serialization.Serializable

@Serializable
class l_2(val model: String, val messages: List<r_2>)

@Serializable
class r_2(val role: String, val content: String)
