/*
 * Extension functions register permission request launchers on an activity or fragment and start
 * them with fixed permission names. The callback receives only the granted flag from the
 * RequestPermission contract.
 */
package app.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ad.track.Strings

fun AppCompatActivity.registerPermissionLauncher(
    callback: (Boolean) -> Unit
): ActivityResultLauncher<String> {
    // The Activity Result API needs this registration before the activity is started, and the
    // returned launcher is what the launch helpers below act on.
    return registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        callback(granted)
    }
}

fun Fragment.registerFragmentPermissionLauncher(
    callback: (Boolean) -> Unit
): ActivityResultLauncher<String> {
    return registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        callback(granted)
    }
}

fun ActivityResultLauncher<String>.launchStoragePermission() {
    launch(Strings.decode("", ""))
}

fun ActivityResultLauncher<String>.launchManageStoragePermission() {
    launch(Strings.decode("", ""))
}
