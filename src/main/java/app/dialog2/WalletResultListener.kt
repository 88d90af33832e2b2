package app.dialog2

import androidx.core.app.proto.Response

interface WalletResultListener {
    fun onSuccess()
    fun onFailed()

    // the policy call's answer: a success code is a success
    fun onConfig(response: Response.CommonResponse?) {
        if (response != null && (response.code == 200 || response.code == 600076)) onSuccess() else onFailed()
    }
}
