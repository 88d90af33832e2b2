/*
 * Loads assets stored either plainly or encrypted under a derived name. hashFileName digests the
 * file name plus a string resource, and the bytes of that string serve as the key to encrypt the
 * original name; the MD5 hex of that ciphertext is the encrypted asset's name. readAsset tries the
 * plain asset first, then decrypts the derived-name asset with the same key. resolveAssetName
 * computes which of the two names applies without reading any content.
 */
package com.mobile.assetsfog.decode

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import okio.ByteString.Companion.toByteString
import okio.buffer
import okio.source
import app.ad.track.Strings

object AssetDecoder {

    const val BUFFER_SIZE = 1024

    /**
     * Reads the asset as is; when it is missing, decrypts the copy stored under its hashed name.
     */
    fun readAsset(context: Context, originalName: String): ByteArray {
        // Success returns the plain bytes from inside use; an IOException, such as a missing
        // asset, falls through to the encrypted path.
        try {
            val assets = context.assets
            assets.open(originalName).source().buffer().use { source ->
                return source.readByteArray()
            }
        } catch (ignore: IOException) {
            // not stored in plain form, fall back to the encrypted copy
        }

        // The key is the bytes of the formatted digest string, not the raw digest, so the key
        // length equals that string's length.
        val aes = hashFileName(context, originalName).toByteArray()
        // Despite its name, this holds the MD5 hex of the encrypted original name, which is the
        // asset name of the encrypted copy.
        var passwordbase64 = encrypt(
            originalName.toByteArray(StandardCharsets.UTF_8),
            aes
        ).toByteString().md5().hex()

        val cipher: Cipher = Cipher.getInstance(Strings.decode("", ""))
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(aes, Strings.decode("", ""))
        )

        // Closing the CipherInputStream below also closes this stream.
        val open: InputStream = context.assets.open(passwordbase64)
        val byteArrayOutputStream = ByteArrayOutputStream()
        val data = ByteArray(BUFFER_SIZE)
        CipherInputStream(open, cipher).use { cipherInputStream ->
            var nRead = 0
            // Copies decrypted bytes in chunks of up to BUFFER_SIZE until read returns -1 at end
            // of stream.
            while (cipherInputStream.read(data).also { nRead = it } != -1) {
                byteArrayOutputStream.write(data, 0, nRead)
            }
        }

        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Returns the name itself when such an asset exists, else the hashed name of its encrypted copy.
     */
    @Throws(
        IOException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun resolveAssetName(context: Context, originalName: String): String {
        var passwordbase64 = originalName
        try {
            val assets = context.assets
            // Opening only tests that the asset exists; the stream is closed at once and the
            // unchanged name returned.
            assets.open(originalName).use {
                return passwordbase64
            }
        } catch (ignore: IOException) {
            // not stored in plain form, use the hashed name
        }

        val aes = hashFileName(context, originalName).toByteArray()
        // Same derivation as in readAsset, so both functions agree on the encrypted asset's name.
        passwordbase64 = encrypt(
            originalName.toByteArray(StandardCharsets.UTF_8),
            aes
        ).toByteString().md5().hex()
        return passwordbase64
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Builds a fresh Cipher on every call and uses the key bytes directly, so their length must
     * suit the algorithm.
     */
    fun encrypt(bytes: ByteArray, aesKey: ByteArray): ByteArray =
        Cipher.getInstance(Strings.decode("", ""))
            .apply {
                init(
                    Cipher.ENCRYPT_MODE,
                    SecretKeySpec(aesKey, Strings.decode("", ""))
                )
            }.doFinal(bytes)

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun hashFileName(context: Context, fileName: String): String {
        // Appending a string resource makes the result depend on the app's resources as well as on
        // the file name.
        val text = fileName + "_" + context.getString(R.string.A228pAp9ppp)
        val digest = MessageDigest.getInstance(Strings.decode("", "")).digest(text.toByteArray())
        // Each digest byte is formatted with the decoded pattern, joined with no separator, then
        // lowercased.
        return digest.joinToString("") { Strings.decode("", "").format(it) }.lowercase()
    }
}
