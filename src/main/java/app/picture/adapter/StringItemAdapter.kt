/*
 * Shows a list of image paths or URLs, each with a delete button. Clicks on the button are
 * throttled and passed through DeleteClickHandler to the optional deleteListener, along with the
 * row's position.
 */
package app.picture.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding.view.RxView
import com.jf.camera.understand.R
import java.util.concurrent.TimeUnit

class StringItemAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_select) {

    /**
     * While this is null, delete clicks reach the handler but do nothing.
     */
    var deleteListener :DeleteListener? =null

    override fun convert(holder: BaseViewHolder, item: String) {
        val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img)
        Glide.with(context).asDrawable().load(item).apply(options).into(holder.getView<ImageView>(R.id.iv_picture))
        val deleteButton = holder.getView<View>(R.id.iv_can_choose)
        // The handler keeps the holder rather than a fixed index, so delete receives the holder's
        // position at click time, which can be -1 if the row was already removed.
        val deleteClickHandler = DeleteClickHandler(this, holder)
        // 2 秒内只响应第一次点击
        RxView.clicks(deleteButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe { deleteClickHandler.onEventClick() }

    }

    interface DeleteListener{
        fun delete(position: Int)
    }
}
