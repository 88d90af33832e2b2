/*
 * Shows city entries under an optional fixed header view, labelling each group of cities that
 * share an initial letter. When headerView is non-null, every count and position is shifted by
 * one: adapter position 0 is the header and dataList index 0 sits at position 1. Each city row
 * works out its own group letter and the previous entry's letter, and shows the label only when
 * they differ. Row taps go to one listener field, which the property and the setter both write.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ad.track.Strings
import app.base.ItemClickListener
import app.flight.CityEntry
import app.mapnav.PinyinInitials
import neo.android.ctscroge.tjb.R

class HeaderListAdapter(
    val dataList: List<CityEntry?>,
    private val headerView: View?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing field shared by itemClickListener and setOnItemClickListener; while it is null, taps
     * are ignored.
     */
    private var onItemClickListener: ItemClickListener<CityEntry>? = null
    var  emptyText = ""
    var itemClickListener: ItemClickListener<CityEntry>?
        get() = onItemClickListener
        set(value) { onItemClickListener = value }
    companion object {

        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    fun setOnItemClickListener(onListItemClickListener: ItemClickListener<CityEntry>?){
        onItemClickListener = onListItemClickListener
    }

    // 总Item数 = 数据量 + 头部View数量
    override fun getItemCount() =
        dataList.size + (if (headerView != null) 1 else 0)

    /**
     * Only position 0 can be the header, and only when one exists; with no header, every position
     * is a city row.
     */
    override fun getItemViewType(position: Int) = if (position == 0 && headerView != null) {
        TYPE_HEADER
    } else {
        TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // TYPE_HEADER comes only from a non-null headerView, so the !! below holds for views
            // this adapter creates.
            TYPE_HEADER -> {
                // 直接使用预创建的View（无需重新Inflate）
                HeaderViewHolder(headerView!!)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_city_layout, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // 头部View已静态创建，无需动态绑定数据
            }
            is ItemViewHolder -> {
                // 调整位置索引（跳过头部）
                val itemPosition = position - (if (headerView != null) 1 else 0)
                val cityEntry = dataList[itemPosition]
                // Holders are recycled, so the label is hidden first; otherwise a label from an
                // earlier row would stay on a row that does not start a group.
                holder.subtitleView.visibility = View.GONE
                holder.titleView.text = cityEntry?.cityName
                // Names with one of the decoded prefixes get a decoded label instead of a pinyin
                // initial; a null entry or name leaves the label null.
                val initialLetter = if (cityEntry?.cityName?.startsWith(Strings.StringHelper.decode("", "")) == true) {
                    Strings.StringHelper.decode("", "")
                } else if (cityEntry?.cityName?.startsWith(Strings.StringHelper.decode("", "")) == true) {
                    Strings.StringHelper.decode("", "")
                } else {
                    cityEntry?.cityName?.let { PinyinInitials.getInitial(it) }
                }

                // The first data row always starts a group; with a header, adapter position 1 maps
                // to itemPosition 0.
                val isFirstInGroup = if (itemPosition == 0) {
                    true
                } else {
                    val prevEntry = dataList.getOrNull(itemPosition - 1)
                    if (prevEntry!=null){
                        // The previous label is derived by the same prefix rules, so both sides
                        // compare alike; if rows 1 and 2 yield different initials, row 2 shows its
                        // label.
                        val prevInitial = if (prevEntry.cityName.startsWith(Strings.StringHelper.decode("", "")) ||
                            prevEntry.cityName.startsWith(Strings.StringHelper.decode("", ""))
                        ) {
                            Strings.StringHelper.decode("", "")
                        } else {
                            PinyinInitials.getInitial(prevEntry.cityName)
                        }
                        prevInitial != initialLetter
                    }else{
                        // A null previous entry cannot be compared, so this row starts a new
                        // group.
                        true
                    }
                }
                if (isFirstInGroup) {
                    holder.subtitleView.visibility = View.VISIBLE
                    holder.subtitleView.text = initialLetter
                }
                // Taps on a row whose entry is null never reach the listener.
                holder.containerView.setOnClickListener {
                    cityEntry?.let {
                        onItemClickListener?.onItemClick(it)
                    }
                }
            }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)

        val containerView: View = itemView.findViewById(R.id.item_container) // 关键：获取外层容器
    }
}
