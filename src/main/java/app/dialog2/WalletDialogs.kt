package app.dialog2

// The wallet dialogs under the names the dialog factory (com.app.mobile.ui.core.DialogHelperKt) gives them.
typealias CashWithdrawDialog = CashRewardDialog
typealias CashOutRewardDialog = CashOutDialogFragment
typealias WalletDialogFragment = WalletWithdrawFragment
