/*
 * Runs the given lambda on each click and ignores the clicked view.
 */
package common.ext

import android.view.View

fun View.click(action: () -> Unit) = setOnClickListener { action() }
