/*
 * Binds each sticker drawable resource id from the adapter's data into the img_sticker image of an
 * item_sticker row.
 */
package com.jf.camera.understand.ui.edit

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.understand.R

class DMStickerSelectAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_sticker) {

    /**
     * Converts dp to pixels and adds 0.5 for rounding. For example, 10 dp at density 2 gives 20.5.
     */
    fun dip2px(context: Context, dipValue: Int): Float {
        val scale: Float = context.getResources().getDisplayMetrics().density
        return dipValue * scale + 0.5f
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.img_sticker,item)
    }


}
