package app.webview

import Chhhh8hC743.B7Booo40oo_2
import JsssJ0ss465.AA9z20zzzz_2
import JsssJ0ss465.AApp161ppp9_2
import L2549aaaaaL.Ajj134Ajj9j_2
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.image.ImageLoaderImpl
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import java.util.ArrayList

class ImageChooserWebChromeClient(
    private val webPageListener: WebPageListener? = null,
    private val activity: FragmentActivity
) : B7Booo40oo_2() {

    /**
     * 网页加载过程中获取网页标题
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        webPageListener?.onTitleChanged(title)
    }

    /**
     * 文件上传
     */
    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        val fileChooserCallback = FileChooserCallback(filePathCallback, this)
        val selectionModel = AA9z20zzzz_2(AApp161ppp9_2.A746yAyyyy9(activity), 1)
        // 引擎需在创建选择模型之后设置
        PictureSelectionConfig.Bh7h680Bhhh = ImageLoaderImpl()
        val model = selectionModel.Btt7ttt5B(1)
        model.A228pAp9ppp.Al9ll867llA = false
        model.A746yAyyyy9(fileChooserCallback)

        return true
    }

    private class FileChooserCallback(
        private val filePathCallback: ValueCallback<Array<Uri>>?,
        private val chooser: ImageChooserWebChromeClient
    ) : Ajj134Ajj9j_2<LocalMedia> {

        override fun A228pAp9ppp(result: ArrayList<LocalMedia>?) {
            result?.get(0)?.takeIf { it != null }?.let { media ->
                filePathCallback?.onReceiveValue(arrayOf(Uri.parse(media.AApp161ppp9())))
            }
        }

        override fun onCancel() {
            chooser.activity.finish()
        }
    }
}
