// Stand-in for the Kotlin synthetic view properties of activity_choose_picture, which no compiler plugin builds here.
package kotlinx.android.synthetic.main.activity_choose_picture

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.understand.R

/**
 * Looks the view up on every read; the synthetic plugin caches views per activity.
 */
val Activity.choose_picture_rl: RelativeLayout get() = findViewById(R.id.choose_picture_rl)
val Activity.choose_picture_close: TextView get() = findViewById(R.id.choose_picture_close)
val Activity.choose_picture_recycler_list: RecyclerView get() = findViewById(R.id.choose_picture_recycler_list)
val Activity.choose_picture_recycler_checked: RecyclerView get() = findViewById(R.id.choose_picture_recycler_checked)
val Activity.choose_picture_selected_quantity: TextView get() = findViewById(R.id.choose_picture_selected_quantity)
val Activity.choose_picture_start_puzzle: TextView get() = findViewById(R.id.choose_picture_start_puzzle)
