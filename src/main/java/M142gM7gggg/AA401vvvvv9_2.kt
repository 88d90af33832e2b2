package M142gM7gggg

import app.ad.track.StringHelper

/** A spelling of StringHelper that the code calls: hands on to StringHelper.decode (nothing is decoded). */
object AA401vvvvv9_2 {
    @JvmStatic fun A228pAp9ppp(cipher: String, key: String): String = StringHelper.decode(cipher, key)
}
