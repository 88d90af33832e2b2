/*
 * Wires a WebView to page-title reporting and to a one-image picker for HTML file inputs.
 * onReceivedTitle hands each title to the optional listener. onShowFileChooser builds a picture
 * selection model on the activity and passes it a FileChooserCallback, which holds the WebView's
 * callback until the picker answers with one parsed URI or, on cancel, with null.
 */
package app.webview

import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.image.ImageLoaderImpl
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.util.ArrayList

class ImageChooserWebChromeClient(
    private val webPageListener: WebPageListener? = null,
    private val activity: FragmentActivity
) : WebChromeClient() {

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
        // The selection model is limited to images by SelectMimeType.ofImage().
        val selectionModel = PictureSelectionModel(PictureSelector.create(activity), SelectMimeType.ofImage())
        // 引擎需在创建选择模型之后设置
        selectionModel.setImageEngine(ImageLoaderImpl())
        // A limit of one is why onResult reads only index 0 of the result list.
        val model = selectionModel.setMaxSelectNum(1)
        model.isDisplayCamera(false)
        model.forResult(fileChooserCallback)

        // Returning true tells the WebView the app now owns the chooser, so filePathCallback must
        // be answered later from FileChooserCallback.
        return true
    }

    private class FileChooserCallback(
        private val filePathCallback: ValueCallback<Array<Uri>>?,
        private val chooser: ImageChooserWebChromeClient
    ) : OnResultCallbackListener<LocalMedia> {

        override fun onResult(result: ArrayList<LocalMedia>?) {
            // When the result list is null, nothing is sent; otherwise the first item's path
            // becomes the single entry of the URI array.
            result?.get(0)?.takeIf { it != null }?.let { media ->
                filePathCallback?.onReceiveValue(arrayOf(Uri.parse(media.path)))
            }
        }

        override fun onCancel() {
            // Sending null tells the WebView that no file was chosen.
            filePathCallback?.onReceiveValue(null)
        }
    }
}
