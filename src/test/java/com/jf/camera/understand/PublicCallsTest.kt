/*
 * Checks two public entry points that no screen calls: the coroutine service loader and the
 * picture-choosing adapter. The first test counts the loader's exception handlers, takes its
 * single dispatcher factory, and shows that work launched on the resulting dispatcher waits for
 * the main looper to be idled and then runs on the main looper's thread. The second test binds
 * PictureChooseAdapter inside a laid-out RecyclerView. It then compares each row's check icon with
 * decoded mipmap art by centre pixel, and checks that the third row gets zero height.
 */
package com.jf.camera.understand

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picture.adapter.PictureChooseAdapter
import com.jf.camera.understand.bean.DMChoosePicBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import unnamed.CoroutineServiceLoader

/** The two public calls that no screen starts. */
class PublicCallsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Compares only the middle pixel, so two bitmaps match when their centre colours agree, even
     * if they differ in size or scaling.
     */
    private fun Bitmap.center() = getPixel(width / 2, height / 2)

    @OptIn(InternalCoroutinesApi::class)
    @Test
    fun serviceLoaderGivesOneHandlerAndAMainDispatcherFactory() {
        assertEquals(1, CoroutineServiceLoader.exceptionHandlers().asSequence().count())
        val factories = CoroutineServiceLoader.dispatcherFactories().asSequence().toList()
        // single() throws unless the loader yields exactly one factory.
        val dispatcher = (factories.single() as MainDispatcherFactory).createDispatcher(emptyList())
        var ranOn: Thread? = null
        CoroutineScope(dispatcher).launch { ranOn = Thread.currentThread() }
        // No idle has run yet, so the block must not have run: the dispatcher posts to the main
        // looper instead of running inline.
        assertNull(ranOn)
        idle()
        assertEquals(Looper.getMainLooper().thread, ranOn)
    }

    @Test
    fun pictureAdapterShowsTheMarkedPositionCheckedAndHidesEmptyRows() {
        val rows = mutableListOf(DMChoosePicBean("a.png", 1), DMChoosePicBean("b.png", 1), DMChoosePicBean(null, 2))
        val adapter = PictureChooseAdapter(app, rows, 7).apply { checkedItems[1] = true }
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        layOut(list)
        fun icon(position: Int) = (list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.iv_can_choose).drawable as? BitmapDrawable)?.bitmap?.center()
        fun art(id: Int) = BitmapFactory.decodeResource(app.resources, id).center()
        // Icons can be set after binding, so the looper is idled until both rows hold a bitmap.
        waitUntil { icon(0) != null && icon(1) != null }
        assertEquals(art(R.mipmap.picture_view_item_un_check_center), icon(0))
        assertEquals(art(R.mipmap.picture_view_item_check_center), icon(1))
        // The row built with a null first value is collapsed to height 0 and not removed.
        assertEquals(0, list.findViewHolderForAdapterPosition(2)!!.itemView.layoutParams.height)
    }
}
