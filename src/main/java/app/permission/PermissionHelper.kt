/*
 * Answers permission questions by combining three inputs: the system grant state from
 * ContextCompat.checkSelfPermission, the rationale flag from
 * ActivityCompat.shouldShowRequestPermissionRationale, and boolean flags stored in AppPreferences.
 * Only the mark methods set those flags, and the was methods read them with a default of false.
 * Every permanently-denied check needs a stored flag, so it stays false until the matching mark
 * method has run. showPermissionDialog is the follow-up path, offering the app's settings page.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.app.mobile.ui.core.R
import app.settings.AppSettings as AppPreferences
import app.ad.track.StringHelper

/**
 * Holds no state of its own. Everything it remembers sits in AppPreferences under the five keys
 * below.
 */
object PermissionHelper {
    /**
     * Each key is computed once, when the object is first initialized. Every key has one mark
     * method that writes true and one was method that reads it.
     */
    @JvmField
    val cameraPromptedKey: String =
        StringHelper.decode("", "")
    @JvmField
    val cameraDeniedKey: String =
        StringHelper.decode("", "")
    @JvmField
    val storagePromptedKey: String =
        StringHelper.decode("", "")
    @JvmField
    val storageDeniedKey: String =
        StringHelper.decode("", "")
    @JvmField
    val audioPromptedKey: String =
        StringHelper.decode("", "")

    /**
     * True if either the camera or the location permanently-denied check holds. On a fresh install
     * both stored flags default to false, so this returns false.
     */
    fun shouldRequestPermission(activity: Activity): Boolean {
        return isCameraPermanentlyDenied(activity) || isLocationPermanentlyDenied(activity)
    }

    fun isCameraGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            StringHelper.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED
    }

    // Denied, no rationale to show and already asked once
    fun isCameraPermanentlyDenied(activity: Activity): Boolean {
        // The rationale flag is also false before the first request, so the prompted flag
        // separates never asked from denied. For example, not granted, no rationale and prompted
        // set gives true.
        val rationale = shouldShowRationaleForCamera(activity)
        return !isCameraGranted(activity) && !rationale && wasCameraPrompted()
    }

    fun wasCameraPrompted(): Boolean {
        return AppPreferences.getInstance().getBoolean(cameraPromptedKey, false)
    }

    fun isStorageGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            StringHelper.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Same three-part test as the camera check, using the storage grant, the storage rationale and
     * the storage prompted flag.
     */
    fun isStoragePermanentlyDenied(activity: Activity): Boolean {
        val rationale = shouldShowRationaleForStorage(activity)
        return !isStorageGranted(activity)
                && !rationale && wasStoragePrompted()
    }

    fun wasStoragePrompted(): Boolean {
        return AppPreferences.getInstance().getBoolean(storagePromptedKey, false)
    }

    fun isLocationGranted(context: Context): Boolean {
        // Passes when either of the two checks is granted, so one grant is enough.
        return ContextCompat.checkSelfPermission(
            context,
            StringHelper.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            context,
            StringHelper.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isAudioGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            StringHelper.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reads the flag set by markAudioPrompted. No permanently-denied check for audio exists here.
     */
    fun wasAudioPrompted(): Boolean {
        return AppPreferences.getInstance().getBoolean(audioPromptedKey, false)
    }

    fun isStorageWriteGranted(context: Context): Boolean {
        // Treated as granted from API 29 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true
        }

        return ContextCompat.checkSelfPermission(
            context,
            StringHelper.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Combines isStorageWriteGranted, the location rationale and the stored camera-denied flag.
     * From API 29 the first call returns true, so this returns false there.
     */
    fun isLocationPermanentlyDenied(activity: Activity): Boolean {
        val rationale = shouldShowRationaleForLocation(activity)
        return !isStorageWriteGranted(activity) && !rationale && wasCameraDenied()
    }

    fun wasCameraDenied(): Boolean {
        return AppPreferences.getInstance().getBoolean(cameraDeniedKey, false)
    }

    fun wasStorageDenied(): Boolean {
        return AppPreferences.getInstance().getBoolean(storageDeniedKey, false)
    }

    fun shouldShowRationaleForCamera(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            StringHelper.decode("", "")
        )
    }

    fun shouldShowRationaleForStorage(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            StringHelper.decode("", "")
        )
    }

    fun shouldShowRationaleForAudio(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            StringHelper.decode("", "")
        )
    }

    fun shouldShowRationaleForLocation(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            StringHelper.decode("", "")
        )
    }

    /**
     * perm serves both as the dialog title and as the format argument of the settings message
     * string.
     */
    fun showPermissionDialog(context: Context, perm: String) {
        val msg =
            context.resources.getString(R.string.permission_settings_message, perm)

        AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog)
            .setTitle(perm)
            .setMessage(msg)
            .setPositiveButton(
                StringHelper.decode("", ""),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, id: Int) {
                        // Sends the user to the system settings screen for this app, where a
                        // permission can still be granted after requests stop prompting.
                        AndroidUtils.openAppSettings(context)
                    }
                })
            .setNegativeButton(
                StringHelper.decode("", ""), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, id: Int) {
                        // Dialog is nullable in the callback signature, so dismiss is skipped when
                        // it is null.
                        dialog?.dismiss()
                    }
                })
            .create()
            .show()
    }

    /**
     * Sets both camera flags in one call. Afterwards wasCameraPrompted and wasCameraDenied both
     * return true.
     */
    fun markCameraFlags() {
        markCameraPrompted()
        markCameraDenied()
    }

    fun markCameraPrompted() {
        AppPreferences.getInstance().putBoolean(cameraPromptedKey, true)
    }

    /**
     * Until this runs, isStoragePermanentlyDenied cannot return true.
     */
    fun markStoragePrompted() {
        AppPreferences.getInstance().putBoolean(storagePromptedKey, true)
    }

    fun markAudioPrompted() {
        AppPreferences.getInstance().putBoolean(audioPromptedKey, true)
    }

    /**
     * Besides wasCameraDenied, isLocationPermanentlyDenied also reads this flag.
     */
    fun markCameraDenied() {
        AppPreferences.getInstance().putBoolean(cameraDeniedKey, true)
    }

    fun markStorageDenied() {
        AppPreferences.getInstance().putBoolean(storageDeniedKey, true)
    }
}
