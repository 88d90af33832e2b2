package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Tells the user why the phone-state and storage permissions are asked for, while the system asks. */
class PermissionHintDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("权限说明")
            .setMessage("为保障账号安全与提现到账，需要获取设备信息（电话状态）和存储权限，用于识别设备和保存必要的缓存。")
            .create()
}
