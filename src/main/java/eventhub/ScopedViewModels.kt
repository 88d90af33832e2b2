package eventhub

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** View models that live as long as the app: one instance of each class, app-wide. */
object ScopedViewModels : ViewModelStoreOwner {

    override val viewModelStore = ViewModelStore()

    private val provider by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()) }

    @JvmStatic
    @Synchronized
    fun <T : ViewModel> getViewModel(cls: Class<T>): T = provider[cls]
}
