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

    // Tracking names of the reward dialogs and the native ad scene (hidden strings), the native ad positions by scene
    object Track {
        val INVITE = StringHelper.decode("", "")
        val EVERYDAY = StringHelper.decode("", "")
        val NEW_USER = StringHelper.decode("", "")
        val VIDEO = StringHelper.decode("", "")
        val TASK = StringHelper.decode("", "")
    }

    object AdScene {
        val NATIVE = StringHelper.decode("", "")
    }

    // every reward scene shows the reward dialogs' native slot
    object AdPosition {
        const val INVITE_REWARD = 1041
        const val DAILY_REWARD = 1041
        const val NEW_USER_REWARD = 1041
        const val VIDEO_REWARD = 1041
        const val TASK_REWARD = 1041
    }
}
