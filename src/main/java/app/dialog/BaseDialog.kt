/*
 * Builds an untitled dialog from the subclass's layout, sizes it to a share of the screen width,
 * then calls init so the subclass can wire its views. Animations are optional: the enter set runs
 * on every start, and when an exit set exists the real dismiss waits until it ends.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

/** A dialog whose content, width share and animations come from the subclass. */
abstract class BaseDialog(context: Context?) : Dialog(context!!) {
    abstract fun getContentViewId(): Int

    /**
     * A fraction of the screen width: 0.8 on a 1080-pixel screen gives 864 pixels.
     */
    open fun setWidthScale(): Float = 0.8f

    open fun init() {}

    open fun setEnterAnim(): AnimatorSet? = null

    open fun setExitAnim(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply { setTarget(window?.decorView); start() }
    }

    override fun dismiss() {
        val exit = setExitAnim() ?: return super.dismiss()
        exit.setTarget(window?.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            // Calls Dialog.dismiss directly so the override does not start the animation again.
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        exit.start()
    }
}
