package app.dialog2

/** How a withdrawal request (or the check before it) ended. */
enum class WithdrawErrorCode {
    SUCCESS,
    FAILED,
    START_WITHDRAW,
    COIN_DISCONTENT,
    VIEW_COUNT_DISCONTENT,
    LOGIN_DAY_DISCONTENT
}

typealias WithdrawState = WithdrawErrorCode
typealias ResultStatus = WithdrawErrorCode

/** A withdraw option as the pages name it. */
typealias WithdrawItemData = AdItem

/**
 * Told how a withdrawal ended: for a withdraw option of the store ([AdItem]) or an item of the server's wallet
 * config ([WalletItemData]). The pages implement it under the names they give.
 */
interface WithdrawCallback {
    fun onResult(withdrawErrorCode: WithdrawErrorCode, withdrawItemData: AdItem) =
        onWithdrawResult(withdrawErrorCode, withdrawItemData)

    fun onWithdrawResult(code: WithdrawErrorCode, item: AdItem) {}

    fun onResult(withdrawErrorCode: WithdrawErrorCode, walletItemData: WalletItemData) =
        onAd(withdrawErrorCode, walletItemData)

    fun onAd(withdrawErrorCode: WithdrawErrorCode, walletItemData: WalletItemData) {}

    fun onSuccess(walletItemData: WalletItemData) = onResult(WithdrawErrorCode.SUCCESS, walletItemData)
}
