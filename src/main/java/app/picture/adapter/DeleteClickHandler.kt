package app.picture.adapter

import com.app.picture.ui.util.ClickEventSubscriber
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DeleteClickHandler(val listener: StringItemAdapter, val viewHolder: BaseViewHolder) : ClickEventSubscriber.OnEventListener {
    override fun onEventClick() {
        // Nothing happens when no listener is set.
        listener.deleteListener?.delete(viewHolder.adapterPosition)
    }
}
