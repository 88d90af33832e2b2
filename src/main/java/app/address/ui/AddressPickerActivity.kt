/*
 * Province, city and area pickers cascade through view-model flows. A click on one level writes
 * the next level's list into the view model, and a collector for that flow reloads the matching
 * adapter and preselects its first entry. Each click then passes the three dropdown texts to
 * RegionRepository.submitAddress. At start the view model loads cached responses, and 400 ms later
 * the current texts are submitted once. A separate grid shows the repository's province list in
 * random order.
 */
package app.address.ui

import app.util.StatusBarHelper
import databinding.AddressBinding
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.base.BaseActivity
import app.base.GridSpacingDecoration
import app.base.OnItemClickListener
import app.permission.PermissionManager
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay
import app.permission.setGone

class AddressPickerActivity : BaseActivity() {
    override val binding: AddressBinding by lazy { AddressBinding.inflate(layoutInflater) }
    override val viewModel: PoiSearchViewModel by viewModels()
    /**
     * Each dropdown has its own adapter. The result grid adapter is filled only from
     * RegionRepository, not from the view model.
     */
    private val provinceAdapter by lazy { LabelItemAdapter(this) }
    private val cityAdapter by lazy { TextItemAdapter(this) }
    private val areaAdapter by lazy { StringItemAdapter(this) }
    private val resultAdapter by lazy { FunctionListAdapter(this) }

    override fun getScreenName(): String = StringHelper.decode("", "")

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, true)
        binding.provinceDropdown.setAdapter(provinceAdapter)
        binding.cityDropdown.setAdapter(cityAdapter)
        binding.areaDropdown.setAdapter(areaAdapter)
        binding.resultRecycler.setAdapter(resultAdapter)
        binding.resultRecycler.addItemDecoration(
            GridSpacingDecoration(spacing = resources.getDimension(R.dimen.Azz9zz571Az).toInt())
        )
        // Selecting a province sets both lower levels: its cities go to poiGroups and the first
        // city's areas go to suggestions, so the city and area dropdowns get lists from the new
        // province.
        provinceAdapter.itemClickListener = object : OnItemClickListener<ProvinceData?> {
            override fun onItemClick(t: ProvinceData?) {
                binding.provinceDropdown.selectItem(t?.provinceName, provinceAdapter.items.indexOf(t))
                viewModel.poiGroups.value = t?.cityList
                viewModel.suggestions.value = t?.cityList?.get(0)?.areaList
                loadAddress(
                    binding.provinceDropdown.text.toString(),
                    binding.cityDropdown.text.toString(),
                    binding.areaDropdown.text.toString()
                )
            }
        }

        // Selecting a city replaces only the area list and leaves the chosen province as it is.
        cityAdapter.itemClickListener = object : OnItemClickListener<CityData?> {
            override fun onItemClick(t: CityData?) {
                binding.cityDropdown.selectItem(t?.cityName, cityAdapter.items.indexOf(t))
                viewModel.suggestions.value = t?.areaList
                loadAddress(
                    binding.provinceDropdown.text.toString(),
                    binding.cityDropdown.text.toString(),
                    binding.areaDropdown.text.toString()
                )
            }
        }

        // Areas are plain strings, so indexOf returns the first equal entry when a name appears
        // twice.
        areaAdapter.itemClickListener = object : OnItemClickListener<String> {
            override fun onItemClick(t: String) {
                binding.areaDropdown.selectItem(t, areaAdapter.items.indexOf(t))
                loadAddress(
                    binding.provinceDropdown.text.toString(),
                    binding.cityDropdown.text.toString(),
                    binding.areaDropdown.text.toString()
                )
            }
        }

        // These three collectors are the only place where the dropdown adapters get new items.
        // Each non-null list replaces the adapter contents and selects index 0, while null leaves
        // the dropdown unchanged.
        lifecycleScope.launchWhenResumed {
            viewModel.responses.collect {
                if (it != null) {
                    provinceAdapter.updateItems(it, true)
                    binding.provinceDropdown.selectItem(it[0]?.provinceName, 0)
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.poiGroups.collect {
                if (it != null) {
                    cityAdapter.updateItems(it, true)
                    binding.cityDropdown.selectItem(it[0]?.cityName, 0)
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel.suggestions.collect {
                if (it != null) {
                    areaAdapter.updateItems(it, true)
                    binding.areaDropdown.selectItem(it[0], 0)
                }
            }
        }
        viewModel.loadCachedResponses()
        lifecycleScope.launchWhenResumed {
            // The wait gives the collectors time to apply the cached lists first, so this submit
            // reads whatever dropdown text they have set by then.
            delay(400)
            loadAddress(
                binding.provinceDropdown.text.toString(),
                binding.cityDropdown.text.toString(),
                binding.areaDropdown.text.toString()
            )
        }
        // Hide the permission tip when the flag is set or the request cooldown is still running
        if (PermissionManager.isPrimaryFlagSet() || !PermissionManager.isRequestCooldownElapsed(Strings.decode("", ""))) {
            binding.permissionTip.setGone()
        }
        // This one starts with launchWhenCreated, so unlike the dropdown collectors it keeps
        // collecting while the screen is paused or stopped.
        lifecycleScope.launchWhenCreated {
            RegionRepository.instance.provinces.collect {
                if (it != null) {
                    resultAdapter.updateItems(it.shuffled(), true)
                } else {
                    // A null list empties the grid, and because updateItems is not used here, the
                    // adapter is cleared and notified by hand.
                    resultAdapter.items.clear()
                    resultAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Every selection path and the delayed start call end here, passing the three current dropdown
     * texts in province, city, area order.
     */
    private fun loadAddress(province: String, city: String, area: String) {
        RegionRepository.instance.submitAddress(province, city, area)
    }
}
