package app.dialog2

interface WithdrawItemCallback {
    fun onWithdrawItem(withdrawItemData: AdItem) {}

    // The option picked in a withdraw grid. The adapters report it under several names and the pages
    // take it under several: each report reaches every page form (a page overrides one of them).
    fun onItemSelected(withdrawItemData: AdItem) {
        onWithdrawItem(withdrawItemData)
        onWithdrawItemSelected(withdrawItemData)
        onWithdrawItemClick(withdrawItemData)
        onWithdrawClick(withdrawItemData)
    }

    fun onWithdrawItemSelected(withdrawItemData: AdItem) {}

    fun onWithdrawItemClick(withdrawItemData: AdItem) {}

    fun onWithdrawClick(withdrawItemData: AdItem) {}

    fun onItemClick(withdrawItemData: AdItem) = onItemSelected(withdrawItemData)

    fun onWalletItemClick(withdrawItemData: AdItem) = onItemSelected(withdrawItemData)
}
