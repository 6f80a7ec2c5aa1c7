// Stand-in for Anko's startActivity extension (Anko is not served here).
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

/** Starts the activity T. */
inline fun <reified T : Any> Context.startActivity() = startActivity(Intent(this, T::class.java))
