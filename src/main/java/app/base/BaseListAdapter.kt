/*
 * Base RecyclerView adapter that owns its item list and binds rows through view binding.
 * Subclasses supply createBinding to inflate a row and bindItem to fill it. onCreateViewHolder
 * wraps each binding in a BindingViewHolder, and both onBindViewHolder variants look up the item
 * by position and pass it on. The add and update methods change items first and then notify, so
 * any direct edit to items needs a matching notify call.
 */
package app.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Description: 自定义适配器抽象类，可直接作为RecyclerView适配器
 *
 * @param VB     视图绑定类型
 * @param E      数据对象类型
 */
abstract class BaseListAdapter<E, VB : ViewBinding>(val context: Context) :
    RecyclerView.Adapter<BindingViewHolder<VB>>() {
    // 数据列表（包含适配器中显示的所有条目）
    val items: MutableList<E> = arrayListOf()

    // 子条目点击事件监听器
    var itemClickListener: ItemClickListener<E>? = null


    // 当前检索的关键字
    var searchText: String = ""

    /**
     * 添加列表条目（更新视图）
     */
    fun addItem(data: E) {
        items.add(data)
        // The new item is last, so its index is size minus one: adding to three items notifies
        // position 3.
        notifyItemInserted(items.size - 1)
    }

    /**
     * 一次性添加多个列表条目（便于一次性更新全部视图，提高性能）
     */
    fun addItems(dataList: List<E>) {
        updateItems(dataList, false)
    }

    /**
     * 一次性添加多个列表条目
     * 若isReset为true，则此次添加前清空之前的数据列表
     */
    fun updateItems(dataList: List<E>, isReset: Boolean) {
        if (isReset) {
            items.clear()
        }
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    open fun bindItemWithPayloads(binding: VB, data: E, payloads: MutableList<Any>) {
        this.bindItem(binding, data)
    }

    abstract fun bindItem(binding: VB, data: E)

    override fun onBindViewHolder(holder: BindingViewHolder<VB>, position: Int) {
        this.bindItem(holder.binding, items[position])
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<VB>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind. Otherwise bindItemWithPayloads gets them, and it
        // falls back to bindItem unless a subclass overrides it.
        if (payloads.isEmpty()) {
            this.bindItem(holder.binding, items[position])
        } else {
            bindItemWithPayloads(holder.binding, items[position], payloads)
        }
    }

    abstract fun createBinding(parent: ViewGroup, viewType: Int): VB


    /**
     * 创建对应视图绑定器的视图持有对象
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> {
        return BindingViewHolder(createBinding(parent, viewType))
    }

    /**
     * 设置子条目点击事件监听器
     */
    fun setOnListItemClickListener(onListItemClickListener: ItemClickListener<E>?) {
        itemClickListener = onListItemClickListener
    }

    /**
     * 获取指定索引位置的列表条目
     */
    fun getItem(position: Int): E? {
        // Positions at or past the end return null instead of throwing.
        return if (position >= items.size) null else items[position]
    }

    /**
     * 获取适配器中数据列表的大小（即适配器中条目总数）
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
