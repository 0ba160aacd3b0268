// Stand-ins for obfuscated classes of the DeepSeek client library: the client type and its config
// (a = API key, d = timeout, e = extra headers, f = host with the base URL; b, c, g, h are kept as given).
package E0

import com.bumptech.glide.manager.q

interface a_2

class b_2 {
    lateinit var a: String
    var b: String? = null
    lateinit var c: q
    lateinit var d: A.c_2
    lateinit var e: Map<String, String>
    lateinit var f: c_2
    lateinit var g: e_2
    lateinit var h: d_2
}

class c_2(val a: String)

enum class d_2 { a }

class e_2
