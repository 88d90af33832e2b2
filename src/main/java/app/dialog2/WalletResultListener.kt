package app.dialog2

interface WalletResultListener {
    fun onSuccess()
    fun onFailed()
}
