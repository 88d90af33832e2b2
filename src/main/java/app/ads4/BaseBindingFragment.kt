/*
 * Base fragment that, in initViews, subscribes to EventHub events, loads ads for slot 1020 and
 * picks one startup dialog from task-reward completion, the launching intent's extra, account type
 * and today's sign-in. Events each open the BriveLin screen, reload the ad slot or queue an ad job
 * that runs once the fragment is resumed. Window focus is tracked by windowFocusFlow and by a
 * one-second polling loop, whose changes pause or resume the AdHostFrameLayout from
 * getFocusCallback. onResume either reposts EmptyMarker while wallet polling is active or shows
 * and refreshes the first-task dialog. Subclasses adjust behaviour through isFeatureEnabled,
 * onDefaultAction, onPopupDismissed and getFocusCallback.
 */
package app.ads4

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.base.BaseBindingFragment as BindingFragment
import app.base.PopupListener
import app.dailycheckin.dialog.SignInPrefs
import app.dialog.NoviceState
import app.dialog2.AdRewardDialog
import app.dialog2.NoviceLargeDialogShowMessage
import app.dialog2.WalletCloseMessage
import app.dialog2.WalletManager
import ad.interstitial.EmptyMarker
import ad.interstitial.EmptyMarkerAlt
import app.firsttask.FirstTaskFragment
import ad.interstitial.FirstTaskManager
import app.brivelin.AnimatedItemsDialog
import app.brivelin.BriveLinConfig
import app.permission.startOfDay
import eventhub.EventHub
import eventhub.ScopedViewModels
import app.ad.track.StringHelper
import app.task.TaskRewardManager
import app.time.ServerTimeSync
import app.util.StatusBarHelper
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.app.mobile.ui.core.createAdDialog
import com.app.mobile.ui.core.createSingletonDialog
import com.app.mobile.ui.core.createTaskDialog
import com.app.mobile.ui.core.getAccountType
import com.app.mobile.ui.core.showDialogByType
import com.mob.ui.brivelin.BriveLinActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.permission.windowFocusFlow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ad.track.Strings
import app.base.DismissListener
import app.base.BaseDialogFragment
import com.app.mobile.ui.core.createRewardDialog
import kotlinx.coroutines.flow.FlowCollector
import app.util.StatusBarHelper as Navigator
import app.ads4.AdDialogHelper.showAd

abstract class BaseBindingFragment<VB : ViewBinding> : BindingFragment<VB>() {
    /**
     * Last focus state seen by the polling loop; it starts false, so the first poll that finds
     * focus counts as a change and resumes the focus callback.
     */
    private var hasWindowFocus = false
    /**
     * Read lazily from the host activity's intent on first access, so it must not be touched
     * before the fragment is attached; it is null when the activity was started without that
     * extra.
     */
    val intentExtra by lazy { requireActivity().intent.getStringExtra(StringHelper.decode("", "")) }

    /**
     * Subclasses that override initViews must call super, or none of the observers, ad loads,
     * startup dialogs or focus polling below are set up.
     */
    @CallSuper
    override fun initViews() {
        // Nothing is collected if there is no activity, window or decor view, or if
        // windowFocusFlow returns null.
        lifecycleScope.launch {
            activity?.window?.decorView?.let { view ->
                view.windowFocusFlow()
                    ?.collect(AdVisibilityCollector(this@BaseBindingFragment))
            }
        }
        // Each observer uses this fragment as owner, is keyed by the event class name and is
        // delivered on Dispatchers.Main.immediate while the fragment is at least STARTED.
        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent(this, NoviceLargeDialogShowMessage::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { _: NoviceLargeDialogShowMessage ->
                openBriveLin()
            }

        // Closing the wallet reloads slot 1020, with AdLoadListener handling the result.
        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent(this, WalletCloseMessage::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { _: WalletCloseMessage ->
                AdSlotManager.lazyInstance.loadAd(1020, 0, 0, AdLoadListener(this@BaseBindingFragment), lifecycleScope)
            }
        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent(this, NoviceState::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { event: NoviceState ->
                AdSlotManager.lazyInstance.loadAd(1020, 0, 0, AdLoadListenerAlt(this@BaseBindingFragment), lifecycleScope)
                // For the matching account type the singleton dialog appears only for novices; for
                // any other type it appears whenever today's sign-in is missing, whatever isNovice
                // says.
                if (getAccountType() == StringHelper.decode("", "")) {
                    if (event.isNovice)
                        createSingletonDialog().show(childFragmentManager, StringHelper.decode("", ""))
                } else {
                    if (!SignInPrefs.isSignedInToday()) {
                        createSingletonDialog().show(childFragmentManager, StringHelper.decode("", ""))
                    }
                }
            }

        // The job is deferred until the fragment is resumed, so an event posted from onResume or
        // while paused still runs once the fragment is in the foreground.
        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent(this, EmptyMarker::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { _: EmptyMarker ->
                lifecycleScope.launchWhenResumed(ShowAdDialogJob(this@BaseBindingFragment))
            }

        ScopedViewModels.getViewModel(EventHub::class.java)
            .observeEvent(this, EmptyMarkerAlt::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { _: EmptyMarkerAlt ->
                lifecycleScope.launchWhenResumed(ShowAdDelayedJob(this@BaseBindingFragment))
            }
        // Runs only when the task reward is not completed and the intent extra is null or empty,
        // so the isCompleted value passed to createAdDialog here is always false.
        if (!TaskRewardManager.isCompleted() && TextUtils.isEmpty(intentExtra)) {
            val adDialog = createAdDialog(StringHelper.decode("", ""), TaskRewardManager.isCompleted())
            val manager = childFragmentManager
            showAd("", "", manager, "", "", adDialog, manager)
            // On load the slot is released and rendering is deferred to AdRootInflateJob after
            // resume; a failed load is ignored.
            AdSlotManager.lazyInstance.loadAd(1020, 0, 0, object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    AdSlotManager.lazyInstance.releaseAd(1020, 0, 0)
                    lifecycleScope.launchWhenResumed(AdRootInflateJob(adFlyweight, this@BaseBindingFragment))
                }

                override fun onAdFailed() {

                }
            }, lifecycleScope)
        }
        // A null extra also takes this branch, because null differs from any decoded string; only
        // a matching extra falls through to onDefaultAction.
        if (intentExtra != StringHelper.decode("", "") && intentExtra != StringHelper.decode("", "")) {
            // With the default isFeatureEnabled this branch needs the task reward completed and
            // FirstTaskManager disabled.
            if (isFeatureEnabled() && !FirstTaskManager.enabled) {
                // The dismiss listener exists only when the package name matches; otherwise
                // showDialogByType receives null and onPopupDismissed is never called from here.
                val listener = if (context?.packageName == StringHelper.decode("", "")) {
                    object : PopupListener {
                        override fun onDismissed() {
                            onPopupDismissed()
                        }
                    }
                } else null
                // Deferred until resumed because showDialogByType needs requireActivity and
                // binding.root.
                lifecycleScope.launchWhenResumed {
                    showDialogByType(childFragmentManager, requireActivity(), binding.root as ViewGroup, listener)
                }
            } else if (!SignInPrefs.isSignedInToday() && getAccountType() == StringHelper.decode("", "")) {
                createSingletonDialog().show(childFragmentManager, StringHelper.decode("", ""))
            } else if (TaskRewardManager.getZeroTime() == startOfDay(ServerTimeSync.elapsedMillis())) {
                AdRewardDialog().show(childFragmentManager, StringHelper.decode("", ""))
            }
        } else {
            onDefaultAction()
        }
        // Poll the window focus once per second and forward changes to the focus callback.
        lifecycleScope.launchWhenResumed {
            // launchWhenResumed suspends the loop while the fragment is below RESUMED, so polling
            // effectively runs only in the foreground, first after one second and then every
            // second.
            delay(1000)
            while (true) {
                var hasFocus = activity?.hasWindowFocus()?:false
                // Only transitions act: false to true sets a light status bar and resumes the
                // callback once, true to false pauses it, and an unchanged state does nothing.
                if (hasWindowFocus != hasFocus) {
                    if (hasFocus) {
                        StatusBarHelper.setLightStatusBar(requireActivity(), true)
                        getFocusCallback()?.resume()
                    } else {
                        getFocusCallback()?.pause()
                    }
                    hasWindowFocus = hasFocus
                }
                delay(1000)
            }
        }
    }

    /**
     * The default ties the dialog branch in initViews to task-reward completion; subclasses may
     * gate it differently.
     */
    open fun isFeatureEnabled(): Boolean {
        return TaskRewardManager.isCompleted()
    }

    /**
     * Hook run from initViews when the intent extra matches; empty by default.
     */
    open fun onDefaultAction() {

    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, instead of throwing.
     */
    fun openBriveLin() {
        if (BriveLinConfig.isModeStored()) {
            requireActivity().startActivity(Intent(context, BriveLinActivity::class.java))
        } else {
            requireActivity().supportFragmentManager
                .beginTransaction()
                .add(AnimatedItemsDialog(), StringHelper.decode("", ""))
                .commitAllowingStateLoss()
        }
    }

    /**
     * Called when the popup shown by showDialogByType is dismissed, and only if the package-name
     * check attached the listener.
     */
    open fun onPopupDismissed() {

    }

    /**
     * The default null makes every focus-driven pause and resume a no-op.
     */
    open fun getFocusCallback(): AdHostFrameLayout? {
        return null
    }

    override fun onPause() {
        super.onPause()
        // Pauses on every onPause, independent of the focus polling.
        getFocusCallback()?.pause()
    }

    override fun onResume() {
        super.onResume()
        // While wallet polling is active the posted EmptyMarker reaches the observer from
        // initViews, which queues ShowAdDialogJob; first-task handling is skipped.
        if (WalletManager.pollingActive) {
            ScopedViewModels.getViewModel(EventHub::class.java)
                .post(EmptyMarker::class.java.name, EmptyMarker(), 0)
        } else {
            if (FirstTaskManager.enabled) {
                // The tag lookup keeps repeated resumes from stacking duplicate task dialogs, and
                // showNow commits at once so the lookup below can already find it.
                if (childFragmentManager.findFragmentByTag(StringHelper.decode("", "")) == null && FirstTaskManager.canShowFirstTask()) {
                    var adDialog = createTaskDialog()
                    adDialog.showNow(childFragmentManager, StringHelper.decode("", ""))
                }
                var fragment = childFragmentManager.findFragmentByTag(StringHelper.decode("", ""))
                // The task fragment is refreshed on every resume while FirstTaskManager is
                // enabled, whether or not it was just created.
                if (fragment is FirstTaskFragment) {
                    fragment.initViews2()
                }
            }
        }
    }

    /**
     * Requests a native ad in the view lifecycle's scope; on load slot 1020 is marked shown and
     * the ad is rendered into the binding root once resumed, and failures are ignored.
     */
    internal fun getAdView(){
        AdSlotManager.getAdLottery(
            xNotification = false,
            adRequestType = "native",
            callback = object : AdLoadCallback {
                override fun onAdLoaded(item: AdFlyweight) {
                    AdSlotManager.getInstance().markAdShown(1020)
                    lifecycleScope.launchWhenResumed {
                        item.render(requireActivity(), binding.root as ViewGroup, null)
                    }
                }

                override fun onAdFailed() {
                    // fail silently
                }
            },
            scope = viewLifecycleOwner.lifecycleScope
        )
    }

    /**
     * Same load handling as getAdView as a standalone class; it holds the fragment, so rendering
     * needs that fragment still attached and its binding available.
     */
    class AdNativeLoadCallback(val fragment: BaseBindingFragment<*>) : AdLoadCallback {
        override fun onAdLoaded(item: AdFlyweight) {
            AdSlotManager.getInstance().markAdShown(1020)
            fragment.lifecycleScope.launchWhenResumed {
                item.render(fragment.requireActivity(), fragment.binding.root as ViewGroup, null)
            }
        }

        override fun onAdFailed() {
            // fail silently
        }
    }

    // Ad callback used while the reward dialog flow is set up
    class RewardAdLoadCallback(val fragment: BaseBindingFragment<*>) : AdLoadCallback {
        /**
         * Marks slot 1020 shown, then renders into the fragment's binding root after resume, the
         * same path as AdNativeLoadCallback.
         */
        override fun onAdLoaded(item: AdFlyweight) {
            AdSlotManager.getInstance().markAdShown(1020)
            fragment.lifecycleScope.launchWhenResumed {
                item.render(fragment.requireActivity(), fragment.binding.root as ViewGroup, null)
            }
        }

        override fun onAdFailed() {
            // fail silently
        }
    }

    // Shows the reward dialog through the fragment manager of the dialog's host activity
    class RewardDialogActivityCallback(val dialog: BaseDialogFragment<*>) : DismissListener {
        /**
         * The activity argument is unused; the manager comes from the dialog's own activity, so
         * the dialog must still be attached when this runs.
         */
        override fun onDismiss(activity: FragmentActivity) {
            val rewardDialog = createRewardDialog(Strings.decode("", ""))
            val manager = dialog.requireActivity().supportFragmentManager
            DialogLauncher.show("", "", manager, "", "", rewardDialog, manager)
        }
    }

    // Calls Navigator.open for the host activity when the flow emits true
    class UiVisibilityCollector(val fragment: BaseBindingFragment<*>) : FlowCollector<Boolean> {
        /**
         * False emissions are ignored, so the flow only ever opens the activity and never closes
         * it.
         */
        override suspend fun emit(value: Boolean) {
            if (value) {
                Navigator.open(fragment.requireActivity(), true)
            }
        }
    }
}
