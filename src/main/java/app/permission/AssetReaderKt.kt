/*
 * Decrypts a bundled asset with a key tied to the installed app version. The key is built from the
 * versionCode of the context in AppContextHolder, so that holder must be set first. The whole
 * asset is read into memory and passed to decryptBase64. A file decrypts only with the key from
 * the versionCode it was prepared for.
 */
package app.permission

import android.content.pm.PackageManager
import android.content.res.AssetManager
import okio.ByteString.Companion.encodeUtf8
import okio.buffer
import okio.source
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

@Throws(
    PackageManager.NameNotFoundException::class,
    IOException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun AssetManager.readEncryptedAsset(fileName: String): String {
    val context = AppContextHolder.getAppContext()
    // Any checked failure, such as a missing package, an I/O error or a crypto error, propagates
    // to the caller as declared above.
    val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    // The key is the hex MD5 of "<versionCode>_<fileName>".
    val keyBase = "${versionCode}_$fileName"
    // okio's hex() gives 32 lowercase hex characters, so the key is always 32 UTF-8 bytes.
    val keyBytes = keyBase.encodeUtf8().md5().hex().toByteArray(Charsets.UTF_8)

    // use closes the buffered source even when decryption throws.
    return open(fileName).source().buffer().use { source ->
        source.readByteString().decryptBase64(keyBytes)
    }
}
