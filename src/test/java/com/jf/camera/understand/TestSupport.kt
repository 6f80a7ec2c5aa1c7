package com.jf.camera.understand

import android.os.Looper
import android.view.View
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import stubs.server.PictureServer
import java.time.Duration

/** Base of the screen tests: the stand-in servers run, Koin stops after each test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
abstract class AppTest {
    @Before
    fun startStubs() {
        BackendServer.start()
        PictureServer.start()
    }

    @After
    fun stopApp() = stopKoin()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper until the condition holds, for work that other threads post back. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Lays a detached list out at 360 × 2000 px, so that its rows are bound. */
    fun layOut(list: View) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 360, 2000)
    }
}
