/*
 * Copies, deletes and opens files through plain java.io calls and an Android intent. copyFile and
 * the two delete functions report their outcome as a Boolean and do not throw. deleteFileByPath
 * checks the path string and then hands off to deleteFile. openFile builds an intent, sets its
 * data and MIME type from path checks, and launches it, ignoring any failure. The object keeps no
 * state, so the calls can come in any order.
 */
package app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ad.track.Strings
import app.logger.Logger.AdLogger as AppLogger
import app.util.MessageBuilder
import device.integrity.StringMatcher
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic

object FileUtils {

    @JvmStatic
    fun copyFile(src: File, dest: File, overWrite: Boolean): Boolean {
        // Returns true only once the whole copy loop has finished; any exception thrown inside
        // lands in the catch, and the call then returns false.
        try {
            // A source that is missing, unreadable or a directory is rejected before anything is
            // created at the destination.
            if (!src.exists() || !src.canRead() || !src.isFile) {
                return false
            }
            // mkdir creates only the immediate parent directory, not any missing ancestors above
            // it.
            if (!dest.parentFile.exists()) {
                dest.parentFile.mkdir()
            }
            // With overWrite true, an existing destination is deleted before the new stream opens
            // it.
            if (dest.exists() && overWrite) {
                dest.delete()
            }
            val fis = FileInputStream(src)
            val fos = FileOutputStream(dest)
            // A 2500-byte file is read as 1024, 1024 and 452 bytes, then read returns -1 and the
            // loop stops after three writes.
            val buffer = ByteArray(1024)
            var read: Int
            // read returns how many bytes it filled, so only that part of the buffer is written.
            while (fis.read(buffer).also { read = it } > 0) {
                fos.write(buffer, 0, read)
            }
            fos.close()
            fis.close()
            return true
        } catch (e: Exception) {
            // Logs both absolute paths with the exception, then falls through to return false.
            AppLogger.error(Strings.decode("", ""), MessageBuilder.build("Copy file: src = ", src.absolutePath, ", dest = ", dest.absolutePath, " failed"), e)
        }
        return false
    }

    fun deleteFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        // A path that does not exist counts as success, and so does a regular file that delete
        // removes. An existing directory returns false without any deletion attempt, because
        // isFile short-circuits the check.
        return !file.exists() || file.isFile && file.delete()
    }

    fun deleteFileByPath(path: String?): Boolean {
        // A null, empty or whitespace-only path returns false without touching the file system.
        if (path == null || path.isBlank()) {
            return false
        }
        return deleteFile(File(path))
    }

    fun openFile(context: Context, url: File) {
        // Uri.fromFile builds a file-scheme URI straight from the file's path.
        val uri = Uri.fromFile(url)
        val intent = Intent(Strings.decode("", ""))
        // File.toString returns the path as it was given, which may be relative despite the
        // variable's name.
        val absolutePath = url.toString()
        // The MIME type is chosen by the first matching check on the file path
        when {
            // Every branch passes the same path to StringMatcher.matches with the same fixed
            // arguments; branches after the first true one are not evaluated.
            StringMatcher.matches("", "", absolutePath, "", "", absolutePath, false, 2, null) -> {
                intent.setDataAndType(uri, Strings.decode("", ""))
            }
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            // If no check matches, the else branch still sets a URI and a type, so the intent
            // always carries data.
            absolutePath.toString().let { StringMatcher.matches("", "", it, "", "", it, false, 2, null) } -> intent.setDataAndType(uri, Strings.decode("", ""))
            else -> intent.setDataAndType(uri, Strings.decode("", ""))
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such
        // as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Any exception from startActivity, including a missing handler for the intent, is caught
        // and dropped, so the caller gets no signal that nothing opened.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {}
    }
}
