/*
 * Shows three settings entries in a list and reacts to taps on them. initViews attaches the
 * adapter, registers the fragment as its click listener and then adds the items. onItemClick picks
 * an action from the item type: it opens PrivacyActivity, shows the installed version name in a
 * toast, or calls LoginIntentHelper.launch.
 */
package app.address.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BaseBindingFragment
import app.base.OnItemClickListener
import app.binding2.SettingsBinding
import app.share.LoginIntentHelper
import app.permission.ToastUtil
import app.address.ui.IconData as IconItem
import neo.android.ctscroge.tjb.R
import DalneVio.PrivacyActivity

class SettingsFragment : BaseBindingFragment<SettingsBinding>(), OnItemClickListener<IconItem> {
    override fun getScreenName(): String = "settings"
    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): SettingsBinding {
        return SettingsBinding.inflate(inflater, container, false)
    }

    /**
     * Lazy, so requireActivity runs only on first use in initViews, when the fragment is already
     * attached.
     */
    val adapter by lazy { IconItemAdapter(requireActivity()) }

    override fun initViews() {
        // 绑定适配器
        binding.rvSettings.adapter = adapter
        adapter.itemClickListener = this // 绑定点击事件
        // Runs after the listener is set, so taps on the added items reach onItemClick.
        loadItems()
    }


    // 加载设置项
    fun loadItems() {
        val items = listOf(
             IconItem(R.drawable.Btt7ttt5B, "关于", ItemType.ABOUT),
             IconItem(R.drawable.Bu7uuBu698u, "版本信息", ItemType.VERSION),
             IconItem(R.drawable.Btttt7tB569, "意见反馈", ItemType.FEEDBACK)
        )
        adapter.addItems(items)
    }

    override fun onItemClick(item: IconItem) {
        when (item.type) {
            ItemType.ABOUT -> {
                startActivity(Intent(requireContext(), PrivacyActivity::class.java))
            }

            ItemType.VERSION -> {
                // Flags of 0 request only the basic package info; a null versionName would show as
                // the text "null".
                ToastUtil.showText("当前版本：${requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName}")
            }

            ItemType.FEEDBACK -> {
                LoginIntentHelper.launch(requireContext())
            }

        }
    }
}
