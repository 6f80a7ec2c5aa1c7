/*
 * Binds a picture picker grid where type 1 items show a Glide-loaded image and a checked or
 * unchecked icon, and type 2 items are placeholders collapsed to zero height. Check state is not
 * kept on the items but in two maps keyed by adapter position. Mode 7 reads checkedItems, and
 * modes 1 to 6 and 8 read checkedItemsAlt. This class only reads the maps, so they are filled from
 * outside, and rows must be rebound before icon changes show. deleteAllChoosePicture empties both
 * maps.
 */
package app.picture.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.camera.understand.R
import com.jf.camera.understand.bean.DMChoosePicBean

class PictureChooseAdapter(context: Context, list: MutableList<DMChoosePicBean>?, mode: Int) : BaseMultiItemQuickAdapter<DMChoosePicBean, BaseViewHolder>(list) {

    /**
     * Selects which map convert consults; the default 3 is replaced by the constructor argument in
     * init.
     */
    var mode: Int = 3

    /**
     * key：当前项的postion
     * value :当前项时是否勾选
     */
    val checkedItems = mutableMapOf<Int,Boolean>()
    /**
     * Same key and value meaning as checkedItems, but used by every mode handled in convert except
     * 7.
     */
    val checkedItemsAlt = mutableMapOf<Int,Boolean>()

    init {

        addItemType(1, R.layout.item_picture_choose)
        addItemType(2, R.layout.item_picture_choose_empty)
        addChildClickViewIds(R.id.iv_img_choose)
        this.mode = mode
    }

    override fun convert(holder: BaseViewHolder, item: DMChoosePicBean) {

        when (holder.itemViewType) {
            1 -> {
                val imageView = holder.getView<ImageView>(R.id.iv_img_choose)

                val options = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img)
                Glide.with(context).load(item.getUrl()).apply(options).into(imageView)

                val canChoose = holder.getView<ImageView>(R.id.iv_can_choose)

                // A mode outside 1 to 8 matches no branch, so the check icon keeps whatever the
                // recycled view last showed.
                when(mode){

                    1 ->{
                        checkForModeCenter(checkedItemsAlt,holder,canChoose)
                    }
                    2 ->{
                        checkForModeCenter(checkedItemsAlt,holder,canChoose)
                    }
                    3 ->{
                        checkForModeCenter(checkedItemsAlt,holder,canChoose)
                    }
                    4 ->{
                        checkForModeCenter(checkedItemsAlt,holder,canChoose)
                    }
                    5 ->{
                        checkForModeCenter(checkedItemsAlt,holder,canChoose)
                    }
                    6 ->{
                        checkForModeCenter(checkedItemsAlt,holder,canChoose)
                    }
                    8 ->{
                        checkForModeCenter(checkedItemsAlt,holder,canChoose)
                    }
                    7 -> {
                        checkForModeCenter(checkedItems,holder,canChoose)
                    }

                }


            }
            2 -> {
                val view = holder.getView<FrameLayout>(R.id.rootView)
                val layoutParams = view.getLayoutParams()

                layoutParams.height = 0
                view.setLayoutParams(layoutParams)

            }
        }
    }

    /**
     * 根据 map 中当前项的勾选状态设置勾选图标
     * @param map key 为当前项的下标，value 为是否勾选
     * */
    private fun checkForModeCenter(map :MutableMap<Int,Boolean>,holder: BaseViewHolder,canChoose :ImageView){
        // An empty map means nothing is checked, so the unchecked icon is shown without a lookup.
        if(map.size == 0){
            Glide.with(context).load(context!!.resources.getDrawable(R.mipmap.picture_view_item_un_check_center)).into(canChoose)
        }else{
            for (mapItem in map.entries){
                // The icon depends only on this row's current adapter position. For example, with
                // the map {0=true, 2=false}, position 0 gets the checked icon, while positions 2
                // and 5 get the unchecked one.
                if(map.containsKey(holder!!.adapterPosition)){
                    if(map.get(holder!!.adapterPosition)!!){
                        Glide.with(context).load(context!!.resources!!.getDrawable(R.mipmap.picture_view_item_check_center)).into(canChoose)
                    }else{
                        Glide.with(context).load(context!!.resources!!.getDrawable(R.mipmap.picture_view_item_un_check_center)).into(canChoose)
                    }
                }else{
                    Glide.with(context).load(context!!.resources!!.getDrawable(R.mipmap.picture_view_item_un_check_center)).into(canChoose)
                }
            }

        }
    }

    /**
     * 清除两个 Map 中的勾选状态
     * */
    fun deleteAllChoosePicture() {
        // Only the maps are cleared; rows already on screen keep their icons until rebound, then
        // show unchecked.
        checkedItemsAlt.clear()
        checkedItems.clear()
    }
}
