/*
 * Binds a grid of picture items of two kinds: type 1 shows the item's image through Glide plus a
 * check icon chosen from the item's own isChecked flag, and type 2 is a placeholder collapsed to
 * zero height. The multi-item base adapter reads each DMChoosePicBean's item type and inflates the
 * layout registered for it in init. Taps on the image are reported through the adapter's
 * child-click listener.
 */
package app.picture.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.understand.R
import com.jf.camera.understand.bean.DMChoosePicBean
import app.utils.AppUtils

class CheckablePictureAdapter(list: MutableList<DMChoosePicBean>?, type: Int) : BaseMultiItemQuickAdapter<DMChoosePicBean, BaseViewHolder>(list) {

    init {
        addItemType(1, R.layout.item_checkable_picture)
        addItemType(2, R.layout.item_picture_choose_empty)
        // Only the image view is registered, so child-click callbacks fire for it and not for the
        // check icon.
        addChildClickViewIds(R.id.image)
    }

    override fun convert(holder: BaseViewHolder, item: DMChoosePicBean) {

        when (holder.itemViewType) {
            1 -> {
                val imageView = holder.getView<ImageView>(R.id.image)
                val canCheck = holder.getView<ImageView>(R.id.item_checked)

                Glide.with(context)
                        .load(item.url)
                        .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
                        .into(imageView)
                if (item.isChecked) {
                    AppUtils.setImageResource(canCheck,R.mipmap.picture_view_item_check_center)
                } else {
                    AppUtils.setImageResource(canCheck,R.mipmap.picture_view_item_un_check_center)
                }

            }
            2 -> {
                val view = holder.getView<FrameLayout>(R.id.rootView)
                val layoutParams = view.getLayoutParams()

                // A zero height keeps the placeholder in the list while it takes no visible space.
                layoutParams.height = 0
                view.setLayoutParams(layoutParams)

            }
        }
    }

}
