/*
 * Handles the result of loading the reward ad for the second reward dialog (AddTaskRewardDialog).
 * On success it shows the ad in the dialog's reward layout one second later. After the ad's click
 * callback the dialog is dismissed. Five seconds on, an ad for the same slot may be loaded and
 * shown in the same layout, for users who are not premium and whose type differs from one listed
 * value. Reports store the ad's details in FirstTaskManager.adEvent. Errors and load failures
 * close the dialog, show a toast and make the agreement button clickable again.
 */
package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator as AppLog
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.api.ApiError
import app.base.ActivityTracker
import app.dialog.PremiumChecker
import app.events.EventNames.eventName as buildName
import app.permission.ToastUtil
import EllaVio.EventReporter
import app.task.reward.ServerTaskParams
import com.app.mobile.ui.core.R
import com.app.mobile.ui.core.getUserType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

        /**
         * slotId is the slot whose load this callback receives. It is preloaded again on success
         * and reused for the later overlap load.
         */
        class RewardLoadCallback2(
            private val slotId: Int,
            private val fragment: AddTaskRewardDialog
        ) : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                EventReporter.recordEvent(buildName(getUserType(), "_reward_ad_load_success"))
                // Calls preloadAd(slotId, 0) through trackAdSlot as soon as the load succeeds,
                // before the ad is shown.
                AdSlotManager.getLazyInstance().trackAdSlot(slotId)
                // The delayed work runs in the fragment's lifecycleScope. If the fragment is
                // destroyed during the one-second wait, the work is cancelled and the ad is never
                // shown.
                fragment.lifecycleScope.launch {
                    delay(1000L)
                    val activity = ActivityTracker.instance.currentActivity
                    // The ad is shown in whatever activity ActivityTracker reports as current.
                    // With none, nothing is shown, no callback fires and nothing here closes the
                    // dialog.
                    if (activity != null) {
                        val mRewardLayout = AddTaskRewardDialog.bindingOf(fragment).mRewardLayout
                        val rewardCallback = object : AdEventListener {
                            override fun onAdShown() {
                                EventReporter.recordEvent(buildName(getUserType(), "_reward_ad_click"))
                            }

                            // dismissAllowingStateLoss avoids an exception if the state is already
                            // saved. The follow-up then runs in a new coroutine. It first preloads
                            // slot 1040 at a width taken from a dimension resource, then starts
                            // the overlap step.
                            override fun onAdClicked() {
                                AddTaskRewardDialog.dialogOf(fragment).dismissAllowingStateLoss()
                                fragment.markVisible()
                                EventReporter.sendEvent(buildName(getUserType(), "_reward_ad_show"))
                                fragment.lifecycleScope.launch {
                                    AdSlotManager.getLazyInstance().trackAdSlot(
                                        1040,
                                        activity.resources.getDimension(R.dimen.Fqqqq991Fq2).toInt()
                                    )
                                    // Users whose type equals the decoded value skip the overlap
                                    // ad. All other users wait 5000 ms (5 s), and the ad loads
                                    // only if PremiumChecker.isPremium is then false.
                                    if (getUserType() != StringHelper.decode("", "")) {
                                        delay(5000L)
                                        if (!PremiumChecker.isPremium()) {
                                            EventReporter.recordEventOnce(buildName(getUserType(), "_overlap_ad_trigger"))
                                            // The overlap ad is requested for the same slotId as
                                            // the reward ad, through the loadAd form that passes
                                            // width and height as 0.
                                            AdSlotManager.getLazyInstance().loadAd(
                                                slotId,
                                                callback = object : AdLoadCallback {
                                                    override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                                        // When the overlap ad loads, slot 1020 is preloaded.
                                                        // The ad goes into the same mRewardLayout, again
                                                        // only when a current activity exists. Its load
                                                        // failure and show errors are ignored.
                                                        AdSlotManager.getLazyInstance().trackAdSlot(1020)
                                                        EventReporter.recordEvent(buildName(getUserType(), "_overlap_ad_load_success"))
                                                        val activity = ActivityTracker.instance.currentActivity
                                                        if (activity != null) {
                                                            val mRewardLayout = AddTaskRewardDialog.bindingOf(fragment).mRewardLayout
                                                            adFlyweight.show(
                                                                activity,
                                                                mRewardLayout,
                                                                object : AdEventListener {
                                                                    override fun onAdShown() {
                                                                        EventReporter.sendEvent(buildName(getUserType(), "_overlap_ad_click"))
                                                                    }

                                                                    override fun onAdClicked() {
                                                                        EventReporter.sendEvent(buildName(getUserType(), "_overlap_ad_show"))
                                                                    }

                                                                    override fun onAdReported(
                                                                        uuid: String,
                                                                        slotId: Int,
                                                                        platformId: Int,
                                                                        adId: String,
                                                                        price: Long,
                                                                        adActivityTime: Long,
                                                                        requestId: String
                                                                    ) {
                                                                        // Only uuid, adId and requestId reach the validator,
                                                                        // in the third, sixth and ninth positions; every
                                                                        // other field is an empty string. The reward ad's
                                                                        // report below passes the same fields.
                                                                        AppLog.reportValidation(
                                                                            "",
                                                                            "",
                                                                            uuid,
                                                                            "",
                                                                            "",
                                                                            adId,
                                                                            "",
                                                                            "",
                                                                            requestId
                                                                        )
                                                                        EventReporter.logEvent(buildName(getUserType(), "_overlap_ad_close"))
                                                                    }

                                                                    override fun onAdError(adError: ApiError) {
                                                                    }
                                                                }
                                                            )
                                                        }
                                                    }

                                                    override fun onAdFailed() {

                                                    }
                                                },
                                                scope = fragment.lifecycleScope
                                            )
                                        }
                                    }
                                }

                            }

                            override fun onAdReported(
                                uuid: String,
                                slotId: Int,
                                platformId: Int,
                                adId: String,
                                price: Long,
                                adActivityTime: Long,
                                requestId: String
                            ) {
                                AppLog.reportValidation(
                                    "",
                                    "",
                                    uuid,
                                    "",
                                    "",
                                    adId,
                                    "",
                                    "",
                                    requestId
                                )
                                EventReporter.logEvent(buildName(getUserType(), "_reward_ad_close"))
                                // The slotId here is the reported parameter, which shadows the
                                // class's slotId, so the stored params carry what the ad reported.
                                // Setting adEvent sets FirstTaskManager.cachedConfig.
                                FirstTaskManager.adEvent =
                                    ServerTaskParams(
                                        uuid,
                                        slotId,
                                        platformId,
                                        adId,
                                        price,
                                        adActivityTime,
                                    )
                            }

                            // A show error ends the same way as onAdFailed: the dialog closes, a
                            // toast appears and tvAgreementClick becomes clickable again.
                            override fun onAdError(adError: ApiError) {
                                AddTaskRewardDialog.dialogOf(fragment).dismissAllowingStateLoss()
                                ToastUtil.showText(StringHelper.decode("", ""))
                                AddTaskRewardDialog.bindingOf(fragment).tvAgreementClick.isClickable = true
                            }
                        }

                        adFlyweight.show(
                            activity,
                            mRewardLayout,
                            rewardCallback
                        )
                    }
                }
            }

            /**
             * This failure path gets no error object, so the toast shows the same decoded text for
             * every failure.
             */
            override fun onAdFailed() {
                // 加载失败：关闭弹窗并提示
                AddTaskRewardDialog.dialogOf(fragment).dismissAllowingStateLoss()
                ToastUtil.showText(StringHelper.decode("", ""))
                // 恢复按钮可点击
                AddTaskRewardDialog.bindingOf(fragment).tvAgreementClick.isClickable = true
            }
        }
