package app.strings

import app.ad.track.StringHelper

/** The one-argument spelling of the hidden-string decoder: hands on to StringHelper (nothing is decoded). */
object StringOps {
    @JvmStatic
    fun decode(cipher: String): String = StringHelper.decode(cipher, "")
}
