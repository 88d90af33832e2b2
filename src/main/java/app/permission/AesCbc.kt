package app.permission

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts server content: [text] is base64 of AES-CBC (PKCS5 padding) ciphertext, under [key] (16/24/32 bytes,
 * UTF-8) with the key's first 16 bytes as IV. Returns "" when [text] can't be decrypted.
 */
fun decryptAesCbc(text: String, key: String): String = try {
    val keyBytes = key.toByteArray(Charsets.UTF_8)
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(keyBytes.copyOf(16)))
    String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), Charsets.UTF_8)
} catch (e: Exception) {
    ""
}
