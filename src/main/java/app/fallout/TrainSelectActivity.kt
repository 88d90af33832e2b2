/*
 * Lets the user pick a city and returns it to the caller as result code 1001, with the entry's
 * cityName and cityCode as extras, then finishes. initViews reads a travel name from the intent.
 * If ClusterEngine accepts that name, it calls the view model's loadData; otherwise it calls
 * parseJson with the view model's separator. Two CatalogViewModel flows feed the screen: jsonItems
 * fills the horizontal list inside the header view, and lineItems replaces viewModel.currentItems
 * and rebuilds the main list around that header. The letter index and the search box both read
 * currentItems, so they only see what the latest lineItems emission stored.
 */
package app.fallout

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.adapter.HeaderListAdapter
import app.adapter.ItemAdapter2
import app.adapter.SimpleBindingAdapter
import app.adapter.StringAdapter
import app.base.BaseActivity
import app.base.OnItemClickListener
import app.catalog.CatalogViewModel
import app.databinding.ActivityTrainSelectBinding
import app.flight.CityEntry
import app.mapnav.TravelType as ClusterEngine
import app.mapnav.PinyinInitials
import app.util.StatusBarHelper
import neo.android.ctscroge.tjb.R
import kotlinx.coroutines.launch
import app.permission.setVisible
import app.permission.setGone

class TrainSelectActivity : BaseActivity() {

    private var travelName: String = ""
    override val binding by lazy { ActivityTrainSelectBinding.inflate(layoutInflater) }
    override val viewModel: CatalogViewModel by viewModels()
    private val headerAdapter by lazy { StringAdapter(this@TrainSelectActivity) }
    private val resultAdapter by lazy { SimpleBindingAdapter(this@TrainSelectActivity) }
    private val suggestAdapter by lazy {
        ItemAdapter2(this@TrainSelectActivity)
    }
    private var trainAdapter: HeaderListAdapter? = null

    override fun getScreenName(): String = StringHelper.decode("", "")


    override fun initViews() {
        // Falls back to ClusterEngine.TRAIN.travelName when the extra is absent, so travelName is
        // never null.
        travelName = intent.getStringExtra(Strings.StringHelper.decode("", "")) ?: ClusterEngine.TRAIN.travelName
        if (ClusterEngine.isValidName(travelName)) {
            viewModel.loadData(this)
            binding.tvTitle.text = Strings.StringHelper.decode("", "")
        }else {
            viewModel.parseJson(viewModel.separator)
        }
        StatusBarHelper.setLightStatusBar(this, true)
        binding.ivBack.setOnClickListener { finish() }
        binding.rvLetters.adapter = headerAdapter
        headerAdapter.addItems(viewModel.letters)
        headerAdapter.itemClickListener = object : OnItemClickListener<String> {
            override fun onItemClick(t: String) {
                // Finds the first entry whose cityName initial equals the tapped letter. Entries
                // with a null name never match, and indexOfFirst returns -1 when no entry matches.
                val index = viewModel.currentItems.indexOfFirst { item ->
                    item?.cityName?.let { PinyinInitials.getInitial(it) } == t
                }
                if (index != -1) {
                    // The +1 offset matches the header row that the city list is built with. For
                    // example, a first match at index 3 scrolls to position 4.
                    binding.rvCities.scrollToPosition(index + 1)
                }
            }
        }

        // Inflated against rvCities without attaching, so the header takes its layout params from
        // the list while HeaderListAdapter places it.
        val headerView = LayoutInflater.from(this).inflate(
            R.layout.layout_train_header,
            binding.rvCities, false
        )
        val hrecyclerView = headerView.findViewById<RecyclerView>(R.id.rv_history)
        hrecyclerView.adapter = resultAdapter
        lifecycleScope.launch {
            // Runs for as long as lifecycleScope does. Null emissions are skipped, and each
            // non-null list is appended through addItems.
            viewModel.jsonItems.collect { history ->
                if (history != null) {
                    resultAdapter.addItems(history)
                }

            }
        }
        resultAdapter.itemClickListener = object : OnItemClickListener<CityEntry?>{
            override fun onItemClick(t: CityEntry?) {
                // The entry may be null, so both extras can be null.
                setResult(1001, Intent().apply {
                    putExtra(Strings.StringHelper.decode("", ""), t?.cityName)
                    putExtra(Strings.StringHelper.decode("", ""), t?.cityCode)
                })
                finish()
            }
        }


        lifecycleScope.launch {
            viewModel.lineItems.collect { history ->
                if (history != null) {
                    // The collected list becomes the shared source for the letter index and the
                    // search filter.
                    viewModel.currentItems = history as MutableList<CityEntry?>
                    if (viewModel.currentItems.size>1){
                        // Sorting only runs with two or more entries. Entries without a name get a
                        // null key, and sortBy puts null keys first.
                        viewModel.currentItems.sortBy { it?.cityName?.let { name -> PinyinInitials.getInitial(name) } }
                    }
                    // toList hands the adapter a copy, so later in-place changes to currentItems
                    // do not reach it.
                    trainAdapter = HeaderListAdapter(viewModel.currentItems.toList(), headerView)
                }
                // Runs even for a null emission, which reassigns the previous trainAdapter (or
                // null) and its click listener.
                binding.rvCities.adapter = trainAdapter
                trainAdapter?.itemClickListener = object : OnItemClickListener<CityEntry> {
                    override fun onItemClick(t: CityEntry) {
                        setResult(1001, Intent().apply {
                            putExtra(Strings.StringHelper.decode("", ""), t.cityName)
                            putExtra(Strings.StringHelper.decode("", ""), t.cityCode)
                        })
                        finish()
                    }
                }
            }
        }
        suggestAdapter.itemClickListener = object :OnItemClickListener<CityEntry?>{
            override fun onItemClick(t: CityEntry?) {
                setResult(1001, Intent().apply {
                    putExtra(Strings.StringHelper.decode("", ""), t?.cityName)
                    putExtra(Strings.StringHelper.decode("", ""), t?.cityCode)
                })
                finish()
            }
        }
        binding.rvSuggest.adapter = suggestAdapter
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text hides the suggestion list; any other text filters currentItems again
                // on each change.
                if (!s.isNullOrEmpty()) {
                    binding.rvSuggest.setVisible()
                    val result = ArrayList<CityEntry?>()
                    viewModel.currentItems.forEach { item ->
                        item?.cityName?.let {
                            // A plain case-sensitive substring test on cityName. For example,
                            // typing "an" keeps every name that contains "an" anywhere.
                            if (it.contains(s.toString()))result.add(item)
                        }
                    }
                    // Replaces the suggestion list with the new matches.
                    suggestAdapter.updateItems(result, true)
                } else {
                    binding.rvSuggest.setGone()
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }
}
