// Stand-in for an obfuscated class of the DeepSeek client library: a count setting of the client
// config (kept as given; the stand-in client does not read it).
package com.bumptech.glide.manager

class q(val a: Int)
