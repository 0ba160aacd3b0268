// Stand-in for an obfuscated class of the DeepSeek client library: the request timeout setting.
package A

import kotlin.time.Duration

class c_2(val a: Duration)
