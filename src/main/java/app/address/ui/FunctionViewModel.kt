/*
 * Picks one of two four-name tab lists, maps it through FunctionMapper and publishes the TabInfo
 * records in the functions StateFlow, which holds an empty list until loadFunctions runs.
 */
package app.address.ui

import android.app.Application
import app.ad.track.StringHelper
import app.ads4.AppPolicy
import app.base.AppResourceViewModel
import app.base.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow

class FunctionViewModel(application: Application) : AppResourceViewModel(application)
{
    val functions = MutableStateFlow(listOf<TabInfo>())

    fun loadFunctions()
    {
        val names: List<String>
        // The first list applies only when the config is enabled and the policy is not restricted;
        // any other combination takes the second list.
        if (AppConfig.isEnabled() && !AppPolicy.isRestricted())
        {
            names = listOf(
                StringHelper.decode("", ""),
                StringHelper.decode("", ""),
                StringHelper.decode("", ""),
                StringHelper.decode("", ""))
        }
        else
        {
            names = listOf(
                StringHelper.decode("", ""),
                StringHelper.decode("", ""),
                StringHelper.decode("", ""),
                StringHelper.decode("", ""))
        }

        functions.value = FunctionMapper.mapItems(names)
    }
}
