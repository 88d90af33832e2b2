package app.ad.track

/**
 * The spellings of StringHelper that the code calls: each member hands on to StringHelper.decode
 * (nothing is decoded here either).
 */
object Strings {
    @JvmStatic fun decode(cipher: String, key: String): String = StringHelper.decode(cipher, key)
    @JvmStatic fun decrypt(cipher: String, key: String): String = StringHelper.decode(cipher, key)
    @JvmStatic fun obf(cipher: String, key: String): String = StringHelper.decode(cipher, key)
    @JvmStatic fun decoder(cipher: String, key: String): String = StringHelper.decode(cipher, key)
    @JvmStatic fun getDecodedString(cipher: String, key: String): String = StringHelper.decode(cipher, key)
    @JvmStatic fun getObfuscatedString(cipher: String, key: String): String = StringHelper.decode(cipher, key)
    @JvmStatic fun getObfuscateStringForResource(cipher: String, key: String): String = StringHelper.decode(cipher, key)

    object StringHelper {
        @JvmStatic fun decode(cipher: String, key: String): String = app.ad.track.StringHelper.decode(cipher, key)
    }
}
