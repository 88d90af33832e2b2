package app.dialog2

interface WithdrawItemCallback {
    fun onWithdrawItem(withdrawItemData: AdItem)
}
