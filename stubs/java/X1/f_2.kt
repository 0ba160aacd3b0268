// Stand-in for an obfuscated class of the DeepSeek client library: a flow over a streaming call.
package X1

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class f_2(block: suspend FlowCollector<Any?>.() -> Unit) : Flow<Any?> by flow(block)
