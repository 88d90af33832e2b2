/*
 * List-owning RecyclerView adapter that passes the row position, not the item, to bindItem, so
 * subclasses read items themselves. createBinding inflates each row and the result is wrapped in a
 * BindingHolder. List changes go through the add, update and replace methods, which edit items and
 * then notify RecyclerView.
 */
package app.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Description: 自定义适配器抽象类，可直接作为RecyclerView适配器
 *
 * @param E  数据对象类型
 * @param VB 视图绑定类型
 */
abstract class BaseSimpleListAdapter<E, VB : ViewBinding>(val context: Context) :
    RecyclerView.Adapter<BindingHolder<VB>>() {
    val items = ArrayList<E>()
    var itemClickListener: ItemClickListener<E>? = null

    abstract fun createBinding(parent: ViewGroup, viewType: Int): VB
    abstract fun bindItem(binding: VB, position: Int)

    fun addItem(data: E) {
        this.items.add(data)
        // The appended item is last, so its index is size minus one.
        notifyItemInserted(this.items.size - 1)
    }

    fun addItems(dataList: List<E>) {
        updateItems(dataList, false)
    }

    fun updateItems(dataList: List<E>, isReset: Boolean) {
        if (isReset) {
            this.items.clear()
        }
        this.items.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Same effect as updateItems with isReset true: clears the list, refills it, then refreshes
     * every row.
     */
    fun replaceItems(dataList: List<E>) {
        this.items.clear()
        this.items.addAll(dataList)
        notifyDataSetChanged()
    }

    open fun bindItemWithPayloads(binding: VB, position: Int, payloads: MutableList<Any>) {
        this.bindItem(binding, position)
    }

    override fun onBindViewHolder(holder: BindingHolder<VB>, position: Int) {
        this.bindItem(holder.binding, position)
    }

    override fun onBindViewHolder(holder: BindingHolder<VB>, position: Int, payloads: MutableList<Any>) {
        // Empty payloads request a full bind. Non-empty ones go to bindItemWithPayloads, which
        // binds fully unless it is overridden.
        if (payloads.isEmpty()) {
            this.bindItem(holder.binding, position)
        } else {
            this.bindItemWithPayloads(holder.binding, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<VB> {
        return BindingHolder(this.createBinding(parent, viewType))
    }

    fun setOnItemClickListener(onListItemClickListener: ItemClickListener<E>?) {
        this.itemClickListener = onListItemClickListener
    }

    fun getItem(position: Int): E? {
        // Positions at or past the end give null.
        return if (position >= this.items.size) null else this.items[position]
    }

    override fun getItemCount(): Int {
        return this.items.size
    }
}
