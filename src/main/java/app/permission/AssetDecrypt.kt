package app.permission

import okio.ByteString

/** Decrypts these bytes (base64 text of AES-CBC ciphertext, as [decryptAesCbc] reads it) under [key]; "" if they can't be. */
fun ByteString.decryptBase64(key: ByteArray): String = decryptAesCbc(utf8(), String(key, Charsets.UTF_8))
