/*
 * Lets the user pick a province and then a city from two dropdowns, and lists the matching
 * stations with spacing between items. Province data comes in through viewModel.responses. Picking
 * a province puts its cities into poiGroups, whose collector refills the city dropdown. Each pick,
 * plus one delayed call after resume, runs searchPois. Results come back through
 * onPoiResultsLoaded, because the activity passes itself as the listener.
 */
package app.address.ui

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.address.databinding.PoiSearchBinding
import app.base.BaseActivity
import app.base.GridSpacingDecoration
import app.base.ItemClickListener
import app.permission.PermissionManager
import app.util.StatusBarHelper
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay
import app.permission.setGone

class PoiSearchActivity : BaseActivity(), PoiResultListener {

    override val binding by lazy { PoiSearchBinding.inflate(layoutInflater) }

    override val viewModel by viewModels<PoiSearchViewModel>()
    private val provinceAdapter by lazy { LabelItemAdapter(this) }
    private val cityAdapter by lazy { TextItemAdapter(this) }
    private val resultAdapter by lazy { PoiResultAdapter(this) }

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, true)
        binding.apply {

            provinceDropdown.setAdapter(provinceAdapter)
            cityDropdown.setAdapter(cityAdapter)

            resultList.setAdapter(resultAdapter)
            resultList.addItemDecoration(
                GridSpacingDecoration(
                    spacing = resources.getDimension(R.dimen.list_item_spacing).toInt()
                )
            )

            // Besides selecting the province, this sets poiGroups to the province's cities. It
            // also sets suggestions to the areas of that province's first city.
            provinceAdapter.itemClickListener = object : ItemClickListener<ProvinceData?> {
                override fun onItemClick(t: ProvinceData?) {
                    binding.provinceDropdown.selectItem(
                        t?.provinceName,
                        provinceAdapter.items.indexOf(t)
                    )
                    viewModel.poiGroups.value = t?.cityList
                    viewModel.suggestions.value = t?.cityList?.get(0)?.areaList
                    searchPois(
                        binding.provinceDropdown.text.toString(),
                        binding.cityDropdown.text.toString()
                    )
                }

            }
            // Selecting a city replaces suggestions with that city's areas before a new search
            // starts.
            cityAdapter.itemClickListener = object : ItemClickListener<CityData?> {
                override fun onItemClick(t: CityData?) {
                    // indexOf gives -1 when the clicked item is not among the adapter's items.
                    binding.cityDropdown.selectItem(t?.cityName, cityAdapter.items.indexOf(t))
                    viewModel.suggestions.value = t?.areaList
                    searchPois(
                        binding.provinceDropdown.text.toString(),
                        binding.cityDropdown.text.toString()
                    )
                }

            }
        }

        // Launch a coroutine to collect the flow
        lifecycleScope.launchWhenResumed {
            viewModel.responses.collect { response ->
                // Process the response (update UI, etc.)
                if (response == null) return@collect
                // Passing true replaces the province list. Selecting entry 0 by name and index
                // gives the dropdown a default before any click.
                provinceAdapter.updateItems(response, true)
                binding.provinceDropdown.selectItem(
                    response[0]?.provinceName,
                    0
                )
            }
        }
        // Launch a coroutine to collect the flow
        lifecycleScope.launchWhenResumed {
            viewModel.poiGroups.collect { response ->
                // Process the response (update UI, etc.)
                if (response == null) return@collect
                cityAdapter.updateItems(response, true)
                // The city dropdown is reset to its first entry every time poiGroups emits,
                // including after a province click.
                binding.cityDropdown.selectItem(response[0]?.cityName, 0)
            }
        }
        // Both collectors are launched before the cached responses load.
        viewModel.loadCachedResponses()

        lifecycleScope.launchWhenResumed {
            // Waits 400 ms after resume, then searches with whatever text the dropdowns show at
            // that moment.
            delay(400L)
            searchPois(
                provinceName = binding.provinceDropdown.text.toString(),
                binding.cityDropdown.text.toString()
            )
        }

        // Hides the empty view when the primary flag is set or when the request cooldown has not
        // yet elapsed.
        if (PermissionManager.isPrimaryFlagSet() || !PermissionManager.isRequestCooldownElapsed(
                ""
            )
        )
            binding.emptyView.setGone()
    }

    override fun getScreenName(): String = ""

    /**
     * The page number is not used. Each non-null delivery replaces the whole list, and a null
     * delivery keeps the results already shown.
     */
    override fun onPoiResultsLoaded(poiResultDataList: List<Station>?, page: Int) {
        if (poiResultDataList != null) {
            resultAdapter.updateItems(poiResultDataList, true)
        }
    }

    private fun searchPois(provinceName: String, cityName: String) {
        // Only cityName reaches the view model. The page is fixed at 1, and this activity is the
        // listener that gets the results.
        viewModel.searchPois("", cityName, "", 1, this)
    }
}
