/*
 * Binds each SimpleChatMessage to a group-message row and picks which of three content views to
 * show from the message's numeric type. Avatars and picture messages load asynchronously through
 * the shared ImageRequestManager loader. Only type 2 rows are clickable: the icon click goes
 * through the companion helper to the MessageListener with the message id and its list index.
 * setItemType changes a row's type in place and rebinds it.
 */
package app.callback

import app.base.BaseListAdapter
import app.image.ImageRequestManager
import app.databinding.GroupMessageItemBinding
import app.permission.setGone
import app.permission.setVisible
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.request.ImageRequest
import neo.android.ctscroge.tjb.R

class ChatRpAdapter(
    context: Context,
    private val iconResId: Int,
    private val clickListener: MessageListener
) : BaseListAdapter<SimpleChatMessage, GroupMessageItemBinding>(context) {
    // Changes the display type of the item at the position and redraws it
    fun setItemType(position: Int, type: Int) {
        // Mutates the stored item directly, so position must be a valid index into items.
        items[position].type = type
        notifyItemChanged(position)
    }

    override fun bindItem(
        viewBinding: GroupMessageItemBinding,
        data: SimpleChatMessage
    ) {
        // A null or empty avatar falls back to the icon resource given to the constructor;
        // otherwise the avatar URL is loaded into the view.
        if (data.avatar.isNullOrEmpty()) {
            viewBinding.avatarImage.setImageResource(iconResId)
        } else {
            val avatarView = viewBinding.avatarImage
            val imageLoader = ImageRequestManager.getInstance(avatarView.context).imageLoader
            val requestBuilder = ImageRequest.Builder(avatarView.context)
            requestBuilder.data(data.avatar)
            imageLoader.enqueue(requestBuilder.target(avatarView).build())
        }
        viewBinding.nameText.text = data.name
        // Clears any listener left on a recycled row, so only rows bound as type 2 respond to
        // clicks.
        viewBinding.iconImage.setOnClickListener(null)
        // Every branch sets the visibility of all three content views, because a reused row may
        // still show the views of another type.
        when (data.type) {
            1 -> {
                viewBinding.messageText.setVisible()
                viewBinding.iconImage.setGone()
                viewBinding.messageImage.setGone()
                viewBinding.messageText.text = data.message
            }

            2 -> {
                viewBinding.messageText.setGone()
                viewBinding.messageImage.setGone()
                viewBinding.iconImage.setVisible()
                viewBinding.iconImage.setImageResource(R.drawable.ic_new_photo)
                viewBinding.iconImage.setOnClickListener {Companion.handleItemClick(this,data,it)}
            }

            // Shows a download icon with no click handler.
            6 -> {
                viewBinding.messageText.setGone()
                viewBinding.iconImage.setVisible()
                viewBinding.messageImage.setGone()
                viewBinding.iconImage.setImageResource(R.drawable.ic_new_download)
            }
            // Loads messageUrl into messageImage instead of showing the text or icon.
            3 -> {
                viewBinding.messageText.setGone()
                viewBinding.iconImage.setGone()
                viewBinding.messageImage.setVisible()
                val messageView = viewBinding.messageImage
                val imageLoader = ImageRequestManager.getInstance(messageView.context).imageLoader
                val requestBuilder = ImageRequest.Builder(messageView.context)
                requestBuilder.data(data.messageUrl)
                imageLoader.enqueue(requestBuilder.target(messageView).build())
            }

            else -> {
                // Unknown types hide all content, leaving only the avatar and name.
                viewBinding.messageText.setGone()
                viewBinding.messageImage.setGone()
                viewBinding.iconImage.setGone()
            }
        }    }
    override fun createBinding(
        parent: ViewGroup,
        viewType: Int
    ): GroupMessageItemBinding {
        // The row is not attached here; the RecyclerView adds it to the parent itself.
        return GroupMessageItemBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    companion object {
        private fun handleItemClick(
            adapter: ChatRpAdapter,
            data: SimpleChatMessage,
            view: View
        ) {
            // Requires a non-null id; the position comes from indexOf on the current items, giving
            // -1 if the message is no longer in the list.
            adapter.clickListener.onMessagePosition(
                data.id!!, adapter.items.indexOf(data)
            )
        }
    }
}
