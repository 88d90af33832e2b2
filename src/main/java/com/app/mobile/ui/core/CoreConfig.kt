package com.app.mobile.ui.core

/** The ui-core settings as the wallet pages ask for them: the user type, and the wallet sheet to open. */
object CoreConfig {
    fun key(): String? = getUserType()

    fun getUserType(): String? = com.app.mobile.ui.core.getUserType()

    fun createWalletSheet() = createRewardDialog()
}
