/*
 * Shows a full-screen, heavily dimmed dialog that plays an animated image from a raw resource,
 * with tracking turned off. `initViews` builds a Coil `ImageLoader`, choosing its decoder by API
 * level, and enqueues a request that draws into `binding.image`. `show` first schedules removal of
 * this fragment and then calls the base `show`. Any exception is caught and only its stack trace
 * is printed.
 */
package app.progress

import RewardDialogViews.AnimationDialogBinding
import app.ad.track.Strings
import app.base.BaseDialogFragment
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.app.mobile.ui.core.R

class AnimationDialogFragment : BaseDialogFragment<AnimationDialogBinding>() {

    override fun getTrackingName(): String {
        return Strings.decode("", "")
    }

    /**
     * 是否启用追踪
     */
    override fun isTrackingEnabled(): Boolean {
        return false
    }

    /**
     * 获取对话框宽度
     */
    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }


    /**
     * 获取对话框高度
     */
    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * 获取背景遮罩的透明度
     */
    override fun getDimAmount(): Float {
        return 0.85f
    }


    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): AnimationDialogBinding {
        return AnimationDialogBinding.inflate(inflater, container, false)
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        // Taps outside the dialog do not close it, but the back press still can, because the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false)
        isCancelable = true

        // API 28 及以上用 ImageDecoder 解码动图，以下用 GifDecoder
        val imageLoader = ImageLoader.Builder(requireContext())
            .components {
                if (Build.VERSION.SDK_INT >= 28) {
                    // `ImageDecoderDecoder` depends on the platform `ImageDecoder`, which exists
                    // only from API 28.
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()

        // A new loader is built each time `initViews` runs, and the request loads asynchronously
        // into the view.
        imageLoader.enqueue(
            ImageRequest.Builder(binding.image.context)
                .data(R.raw.dialog_animation) // 本地raw资源
                    .target(binding.image)
                .build()
        )

    }


    /**
     * 显示对话框
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            // 先移除当前 fragment（如果已添加）
            transaction.remove(this)
            // `commit` only schedules the removal, which is queued ahead of the add transaction
            // that `super.show` commits.
            transaction.commit()

            // 然后显示
            super.show(manager, tag)
        } catch (e: Exception) {
            // Failures such as committing after state has been saved end here and are only
            // printed.
            e.printStackTrace()
        }
    }

}
