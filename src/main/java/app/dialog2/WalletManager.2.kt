package app.dialog2

import EventTypes.AdLoadedEvent
import EventTypes.AdStateChange
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.ad.track.Strings
import app.base.LifecycleScopes
import app.prefs.PreferenceStore
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class WalletManager {

    object InvokeStartupJob {

        suspend fun run() {
            WalletManager.instance.fetchPaymentPolicy(StartupLaunchTask())
        }

        class StartupLaunchTask : WalletResultListener {
            override fun onSuccess() {
                val owner: LifecycleOwner = ProcessLifecycleOwner.get()
                LifecycleScopes.getLifecycleScope("", "", owner, owner).launch(Dispatchers.IO) {
                    val candidates = mutableListOf<AdItem>()
                    val instance = WalletManager.instance
                    val firstConfig = instance.getFirstConfig()

                    // The config is read a second time for the view count, which falls back to 5.
                    candidates += AdItem(
                        0,
                        30,
                        30,
                        firstConfig?.additional?.flag,
                        1,
                        instance.getFirstConfig()?.additional?.needViewCount ?: 5,
                        true,
                        false,
                        false,
                        false
                    )
                    if (getUserType() == Strings.decode("", "")) {
                        candidates += instance.buildWalletItems()
                    }

                    candidates.forEach { BalanceRepository.instance.adItemDao().insert(it) }
                }
            }

            override fun onFailed() {}
        }
    }


    object IncrementByTwo : (AdLoadedEvent) -> Unit {
        override fun invoke(event: AdLoadedEvent) {
            val count = WalletManager.instance.getAdCount() + 2
            PreferenceStore.getInstance().putInt(Strings.decode("", ""), count)
        }
    }

    object IncrementOnNonEmpty : (AdStateChange) -> Unit {
        override fun invoke(event: AdStateChange) {
            if (event.value.isNotEmpty()) {
                val count = WalletManager.instance.getAdCount() + 1
                PreferenceStore.getInstance().putInt(Strings.decode("", ""), count)
            }
        }
    }

    class AlternateStartupLaunchTask : WalletResultListener {
        override fun onSuccess() {
            val owner: LifecycleOwner = ProcessLifecycleOwner.get()
            LifecycleScopes.getLifecycleScope("", "", owner, owner).launch(Dispatchers.IO) {
                val candidates = mutableListOf<AdItem>()
                val instance = WalletManager.instance
                val firstConfig = instance.getFirstConfig()

                // The config is read a second time for the view count, which falls back to 5.
                candidates += AdItem(
                    0,
                    30,
                    30,
                    firstConfig?.additional?.flag,
                    1,
                    instance.getFirstConfig()?.additional?.needViewCount ?: 5,
                    false,
                    false,
                    false,
                    true
                )
                if (getUserType() == Strings.decode("", "")) {
                    candidates += instance.buildWalletItems()
                }

                candidates.forEach { BalanceRepository.instance.adItemDao().insert(it) }
            }
        }

        override fun onFailed() {}
    }

    object FlowObserverJob {
        suspend fun run() {
            WalletManager.instance.goldBalanceFlow.collect {
                RefreshTriggerCollector.instance.collect(it)
            }
        }
    }
}
