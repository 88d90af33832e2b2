/*
 * Provides MD5 hashing of strings for the S2S adapter.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import java.security.MessageDigest

object SecurityUtils {
    object MD5 {
        // 字符串的 MD5(小写十六进制)；空值得到空串
        @JvmStatic
        fun digest2HEX(text: String?): String {
            if (text.isNullOrEmpty()) return ""
            // The text is hashed as UTF-8, and each byte becomes two lowercase hex digits (byte
            // 0x0a gives "0a"), so the result has 32 characters.
            return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
        }
    }
}
