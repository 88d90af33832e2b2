package app.shortcut

import app.ad.track.StringHelper
import app.ads4.AppPolicy
import EllaVio.EventReporter
import app.base.AppConfig
import app.base.ShortcutConfig
import app.base.ShortcutData
import app.dialog.PremiumChecker
import app.feature.FeatureFlags
import app.image.ImageRequest
import app.image.ImageRequestManager as ImageLoader
import app.logger.Logger.AdLogger as AppLogger
import app.settings.AppSettings

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okio.ByteString.Companion.toByteString

/**
 * 동적 런처 바로가기 관리자 (Dynamic Launcher Shortcut Manager).
 *
 * Android API 25+ [android.content.pm.ShortcutManager]를 활용하여 앱 아이콘(런처) 장기 누름 시
 * 출력되는 동적 바로가기를 생성, 업데이트, 삭제합니다. 바로가기 클릭 시 이벤트를 전송하고
 * 클릭 수를 누적하며, 설정된 클릭 제한(timeLimit) 도달 시 바로가기를 제거합니다.
 *
 * ### Android 7.1(API 25) 미만에서는 바로가기 동작이 무시됨
 * API 25에서 동적 바로가기가 도입되었으므로 하위 버전에서는 [ShortcutManager]를 사용할 수 없음.
 * [updateShortcuts] / [recordShortcutClick] 호출은 [Build.VERSION.SDK_INT] 검사 후 조기 반환함.
 */
object ShortcutHelper {
    val TAG = StringHelper.decode("", "")

    /**
     * 바로가기 생성 및 업데이트 동작 허용 여부.
     *
     * 기능 스위치가 켜져 있고 정책 제한 및 프리미엄 상태가 아닐 때만 true.
     * 최초 접근 시 한 번만 계산됨.
     */
    val shortcutsSupported: Boolean by lazy {
        FeatureFlags.isShortcutEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()
    }

    /**
     * 바로가기 진입 시 실행할 안드로이드 Intent 생성.
     */
    fun createLaunchIntent(
        context: Context,
        target: String,
        launchMode: String,
        extraFlags: Map<String, String>? = null
    ): Intent {
        val intent = if (launchMode == StringHelper.decode("", "")) {
            Intent(context.packageName + ".action." + target.uppercase())
        } else {
            Intent(context.packageName + ".action.LAUNCHER")
        }
        intent.addCategory(StringHelper.decode("", ""))
        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(StringHelper.decode("", ""), "shortcut_" + target)

        extraFlags?.forEach { (key, value) ->
            intent.putExtra(key, value)
        }

        return intent
    }

    /**
     * 바로가기용 아이콘 이미지를 내부 스토리지에 선다운로드.
     */
    private suspend fun downloadIcon(context: Context, url: String) {
        try {
            val request = ImageRequest.ImageRequestConfig(context)
                .setDataSrc(url)
                .setCacheEnabled(false)
                .build()
            val result = ImageLoader.requestManager(context).execute(request)
            val drawable = result.drawable
            val bitmap = (drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
            getIconFile(context, url).parentFile?.mkdirs()
            FileOutputStream(getIconFile(context, url)).use { out ->
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (e: Exception) {
            AppLogger.with(StringHelper.decode("", "")).error(e)
        }
    }

    /**
     * URL로부터 캐시 대상 파일 객체를 파생 및 반환.
     */
    private fun getIconFile(context: Context, url: String): File {
        val fileName = url.substringAfterLast(StringHelper.decode("", "")).substringBefore(StringHelper.decode("", ""))
        return File(
            File(context.filesDir, StringHelper.decode("", "")),
            fileName
        )
    }

    /**
     * 바로가기용 아이콘 파일의 [FileProvider] URI 파생 및 반환.
     */
    fun getIconUri(context: Context, url: String): Uri {
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            getIconFile(context, url)
        )
    }

    /**
     * 바로가기 클릭 이벤트 기록, 클릭 횟수 누적 및 클릭 제한 도달 시 바로가기 제거.
     *
     * @param context Context.
     * @param target  바로가기 대상 식별자.
     */
    fun recordShortcutClick(context: Context, target: String) {
        if (Build.VERSION.SDK_INT < 25) return
        EventReporter.sendEvent("shortcut_${target}_clicked")
        val shortcutData = AppConfig.instance.getConfig()?.shortcutConfig?.shortcuts?.firstOrNull { it?.target == target } ?: return
        val key = "shortcut_click_count_$target"
        val count = AppSettings.prefs().getInt(key, 0) + 1
        AppSettings.prefs().setInt(key, count)

        if (shortcutData.timeLimit != 0 && count >= shortcutData.timeLimit) {
            removeShortcut(context, target)
        }
    }

    /**
     * 클릭 제한(timeLimit) 도달 여부 컴포넌트 단위 점검.
     *
     * @param shortcutData 검증 대상 바로가기 설정.
     * @return 클릭 제한 횟수가 채워졌으면 true.
     */
    fun isLimitReached(shortcutData: ShortcutData?): Boolean {
        if (shortcutData == null) return false
        val count = AppSettings.prefs().getInt("shortcut_click_count_${shortcutData.target}", 0)
        return shortcutData.timeLimit != 0 && count >= shortcutData.timeLimit
    }

    /**
     * 기기에 등록된 모든 동적 바로가기를 제거.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun removeAllShortcuts(context: Context) {
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        shortcutManager?.removeAllDynamicShortcuts()
    }

    /**
     * 대상 식별자에 해당하는 기기 내 동적 바로가기 등록 제거.
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun removeShortcut(context: Context, target: String) {
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        shortcutManager?.removeDynamicShortcuts(listOf(target))
    }

    /**
     * 시스템 바로가기 생성 수행 지원 여부.
     */
    fun isEnabled() = shortcutsSupported

    /**
     * 전달된 설정에 따라 기기 바로가기 목록 업데이트. 비활성이면 모든 동적 바로가기 제거.
     *
     * @param context Context.
     * @param shortcutConfig 바로가기 설정.
     */
    fun updateShortcuts(context: Context, shortcutConfig: ShortcutConfig?) {
        if (Build.VERSION.SDK_INT < 25) return
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)

        if (!shortcutsSupported || shortcutConfig == null || shortcutConfig.enabled != 1) {
            removeAllShortcuts(context)
            return
        }
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            val shortcuts = ArrayList<ShortcutInfo>()

            for (info in shortcutConfig.shortcuts ?: emptyList()) {
                if (info == null) continue
                if (isLimitReached(info)) continue

                val intent = createLaunchIntent(context, info.target, info.launchMode, info.extraFlags)
                val iconFile = getIconFile(context, info.img)

                if (!iconFile.exists()) {
                    downloadIcon(context, info.img)
                }
                if (!iconFile.exists()) continue

                val bitmap = BitmapFactory.decodeFile(iconFile.absolutePath) ?: continue
                val icon = Icon.createWithBitmap(bitmap)

                // 버튼 라벨의 Base64 값과 대상 식별자로 바로가기 ID 구성
                val shortcutId = info.button.toByteArray().toByteString().base64() + "_" + info.target

                val shortcutInfo = ShortcutInfo.Builder(context, shortcutId)
                    .setShortLabel(info.button)
                    .setIntent(intent)
                    .setIcon(icon)
                    .build()

                shortcuts.add(shortcutInfo)
            }
            shortcutManager?.setDynamicShortcuts(shortcuts)
        }
    }
}
