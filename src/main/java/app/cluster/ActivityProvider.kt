package app.cluster

import android.app.Activity

/**
 * 提供统一的 Activity 获取接口
 */
interface ActivityProvider {
    fun getCurrentActivity(): Activity?
}
