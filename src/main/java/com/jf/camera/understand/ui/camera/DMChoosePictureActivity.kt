/*
 * Lets the user pick two to six gallery images and passes their paths to DMPuzzleActivity. initV
 * sets up the grid and the picked-image strip, asks for storage permission and wires the close,
 * start and delete actions. Once permission is granted, getSystemPhotoList loads the MediaStore
 * images into dataList, which backs the checkable grid. choosePicUrlList holds the selection that
 * both lists share: grid taps and the strip's delete callback each change it, then refresh the
 * strip and the count label. The scan runs again on every onRestart, and a RESULT_OK from the
 * puzzle screen closes this screen as well.
 */
package com.jf.camera.understand.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.jf.camera.understand.R
import com.jf.camera.understand.bean.DMChoosePicBean
import com.jf.camera.understand.ui.base.BaseDMActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_choose_picture.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.dialog.PermissionTipDialog
import app.picture.adapter.CheckablePictureAdapter
import app.picture.adapter.StringItemAdapter
import com.base.common.util.helper.NotchAdapter
import app.base.common.ui.util.PermissionSettingUtils
import com.base.common.util.helper.ClickEventSubscriber
import app.utils.AppUtils
import app.utils.AppUtils.showToast

/**
 * 拼图-图片选择
 *
 */
class DMChoosePictureActivity : BaseDMActivity() {

    /**
     * Request code for starting DMPuzzleActivity; onActivityResult matches on it.
     */
    val PUZZLEPICTURE = 0x02
    /**
     * initV reads this from the "type" extra, defaulting to 1, and initD passes it to the grid
     * adapter.
     */
    var intentType: Int = 1
    var jigsawChoosePicAdapter: CheckablePictureAdapter? = null
    /**
     * Beans behind the grid. getSystemPhotoList clears and refills this list in place, and the
     * adapter is built over it.
     */
    private val dataList: ArrayList<DMChoosePicBean> = ArrayList()
    var jigsawCheckedPicAdapter: StringItemAdapter = StringItemAdapter()
    /**
     * Picked paths in the order they were picked. The strip shows this list and the start button
     * sends it on.
     */
    val choosePicUrlList: ArrayList<String> = ArrayList()
    var again: String? = null
    var isCameraToGallery = false
    private var wmPermissionsDialog: PermissionTipDialog? = null
    /**
     * Both permissions are requested together as one combined result in checkAndRequestPermission.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Runs from initV, from onRestart and from the dialog's confirm button after a rationale
     * denial.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        RxPermissions(this)
            .requestEachCombined(*storagePermissions)
            .subscribe { permission ->
                when {
                    // requestEachCombined emits one result for both storage permissions, and
                    // granted holds only when every permission in storagePermissions was granted.
                    permission.granted -> {
                        getSystemPhotoList(this)
                        jigsawChoosePicAdapter?.setList(dataList)
                    }
                    // The user denied, but the app may still ask again, so dialog type 1 asks
                    // again when confirmed.
                    permission.shouldShowRequestPermissionRationale -> {
                        showPermissionDialog(1)
                    }
                    else -> {
                        // A denial with no rationale leads to dialog type 2, which opens the app's
                        // settings screen instead.
                        showPermissionDialog(2)
                    }
                }
            }
    }

    /**
     * Queries every column of external images and keeps paths whose extension is jpg, jpeg, png or
     * bmp in any case and whose file exists. With no cursor or no rows it returns null and leaves
     * dataList empty.
     */
    private fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        val fileNameList: MutableList<String> = ArrayList()
        val mImgUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver: ContentResolver = context.contentResolver
        val mCursor: Cursor? = mContentResolver.query(mImgUri, null, null, null, null)
        if (mCursor != null && mCursor.count > 0) {
            while (mCursor.moveToNext()) {
                val imgPath: String = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // For "/a/b.JPG", lastIndexOf finds the dot at 4, so loc is 5 and type is "JPG",
                // which lowercases to "jpg" and is kept. A path with no dot gives loc 0, so type
                // is the whole path and matches none of the extensions.
                val loc = imgPath.lastIndexOf(".") + 1
                val type = imgPath.substring(loc, imgPath.length)
                when (type.lowercase()) {
                    "jpg", "jpeg", "png", "bmp" -> {
                        if (File(imgPath).exists()) {
                            fileNameList.add(imgPath)
                        }
                    }
                }
            }
            mCursor.close()
            // dataList holds the kept paths in reverse cursor order. Paths already picked come back
            // checked, so a rescan keeps the grid in step with choosePicUrlList.
            fileNameList.reversed().forEach {
                val bean = DMChoosePicBean(it, 1)
                bean.isChecked = choosePicUrlList.contains(it)
                dataList.add(bean)
            }
            return fileNameList
        }
        // Reached only when the cursor is null or has no rows, so a non-null empty cursor is
        // closed here.
        mCursor?.close()
        return null
    }

    /**
     * A single dialog is reused. Its listener is replaced on every call, so confirming acts on the
     * latest type.
     */
    private fun showPermissionDialog(type: Int) {
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = PermissionTipDialog(this, 2)
        }
        wmPermissionsDialog!!.listener = object : PermissionTipDialog.OnSureListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    PermissionSettingUtils.showSettings(this@DMChoosePictureActivity)
                }
            }
        }
        wmPermissionsDialog!!.show()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_choose_picture
    }

    override fun initD() {
        jigsawChoosePicAdapter =
            CheckablePictureAdapter(dataList, intentType)
        // Items of view type 2 span the full row of three columns. Every other view type takes one
        // cell.
        jigsawChoosePicAdapter!!.setGridSpanSizeLookup { _, viewType, position ->
            if (viewType == 1 || viewType != 2) {
                1
            } else 3
        }

        // Each child click decodes the file first. If the file will not decode, or the bitmap is
        // taller than 3000 px, a toast is shown and the selection stays unchanged. Only the
        // R.id.image child toggles selection.
        jigsawChoosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position]
            item as DMChoosePicBean
            val bitmap = BitmapFactory.decodeFile(item.url)
            when {
                bitmap == null -> {
                    showToast("该图片显示错误，请选择其他图片")
                    return@setOnItemChildClickListener
                }
                bitmap.height > 3000 -> {
                    showToast("该图片过大，请选择其他图片")
                    return@setOnItemChildClickListener
                }
                else -> {
                    when (view.id) {
                        R.id.image -> {
                            // Checking adds the path to the end of the list, so the strip keeps
                            // pick order. Unchecking removes the first equal path.
                            item.isChecked = !item.isChecked
                            if (item.isChecked) {
                                choosePicUrlList.add(item.url)
                            } else {
                                choosePicUrlList.remove(item.url)
                            }
                            jigsawChoosePicAdapter!!.notifyItemChanged(position)
                            jigsawCheckedPicAdapter.setList(choosePicUrlList)

                            // After either a check or an uncheck, the strip scrolls to its last
                            // entry.
                            if (this.choosePicUrlList.size > 0) {
                                choose_picture_recycler_checked.smoothScrollToPosition(this.choosePicUrlList.size - 1)
                            }
                            choose_picture_selected_quantity.text = this.choosePicUrlList.size.toString()
                        }
                    }

                }
            }

        }

        choose_picture_recycler_list.adapter = jigsawChoosePicAdapter
    }

    override fun initV(savedInstanceState: Bundle?) {
        NotchAdapter.adapt(this, choose_picture_rl)
        NotchAdapter.setTransparentStatusBar(this)
        // Extras that configure this screen; the grid adapter's type comes from "type".
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        choose_picture_recycler_list.layoutManager = layoutManager
        choose_picture_recycler_list.itemAnimator = null

        val layoutManagerTwo = LinearLayoutManager(this)
        layoutManagerTwo.orientation = LinearLayoutManager.HORIZONTAL
        choose_picture_recycler_checked.layoutManager = layoutManagerTwo
        choose_picture_recycler_checked.itemAnimator = null
        choose_picture_recycler_checked.adapter = jigsawCheckedPicAdapter


        // If permission is already held, this fills the grid right away.
        checkAndRequestPermission()

        ClickEventSubscriber.throttleClick(choose_picture_close, object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                finish()
            }
        })

        ClickEventSubscriber.throttleClick(choose_picture_start_puzzle, object : ClickEventSubscriber.OnEventClick() {
            override fun onEventClick() {
                AppUtils.runIfAgreed(this@DMChoosePictureActivity) {
                run {
                    // The selection count is checked to be within 2 to 6 before the loading dialog
                    // appears. Either failure shows a toast and starts nothing.
                    if (choosePicUrlList.size < 2) {
                        showToast("请选择至少2张图片")
                        return@runIfAgreed
                    }
                    if (choosePicUrlList.size > 6) {
                        showToast("图片不能超过6张")
                        return@runIfAgreed
                    }
                    showProgressDialog(R.string.tips_loading)
                    // After 1200 ms the progress dialog is dismissed and the puzzle screen starts
                    // for a result, with the picked paths under "imageUriList".
                    GlobalScope.launch {
                        delay(1200)
                        dismissProgressDialog()
                        val intent =
                            Intent(this@DMChoosePictureActivity, DMPuzzleActivity::class.java)
                        intent.putStringArrayListExtra(
                            "imageUriList", choosePicUrlList
                        )
                        startActivityForResult(intent, PUZZLEPICTURE)
                    }
                }
                }
            }
        })


        // index is a position in the strip. The strip is always set from choosePicUrlList, so the
        // same index addresses that list.
        jigsawCheckedPicAdapter.deleteListener = object : StringItemAdapter.DeleteListener {
            override fun delete(index: Int) {
                // The grid item is looked up before removeAt, because the lookup reads
                // choosePicUrlList[index]; a picked file gone from the rescanned grid has no item.
                val checkItem = dataList.firstOrNull {
                    it.url == choosePicUrlList[index]
                }
                checkItem?.isChecked = false
                // Redraws the whole grid, because the unchecked item's position is not tracked
                // here.
                jigsawChoosePicAdapter!!.notifyDataSetChanged()
                choosePicUrlList.removeAt(index)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                choose_picture_selected_quantity.text = choosePicUrlList.size.toString()
            }
        }
    }

    /**
     * Only RESULT_OK from the puzzle screen closes this one. Any other result keeps the current
     * selection so the user can try again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PUZZLEPICTURE -> {
                if (Activity.RESULT_OK == resultCode) {
                    finish()
                }
            }
        }
    }

    /**
     * Coming back to this screen rescans the gallery, so new photos appear. Picked paths come back
     * checked through choosePicUrlList.
     */
    override fun onRestart() {
        super.onRestart()
        checkAndRequestPermission()
    }

}
