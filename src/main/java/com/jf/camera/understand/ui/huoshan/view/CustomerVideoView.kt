package com.jf.camera.understand.ui.huoshan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The video view of the picture-to-video screen. */
class CustomerVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs)
