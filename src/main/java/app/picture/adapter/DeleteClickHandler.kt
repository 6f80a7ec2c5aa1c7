/*
 * Passes a click to the adapter's delete listener, if one is set, with the holder's position read
 * when the click happens.
 */
package app.picture.adapter

import com.base.common.util.helper.ClickEventSubscriber
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DeleteClickHandler(val listener: StringItemAdapter, val viewHolder: BaseViewHolder) : ClickEventSubscriber.OnEventClick() {
    override fun onEventClick() {
        listener.deleteListener?.delete(viewHolder.adapterPosition)
    }
}
