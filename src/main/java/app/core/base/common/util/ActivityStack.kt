package app.core.base.common.util

import android.app.Activity

/** The open activities, in the order they were created. */
class ActivityStack private constructor() {
    val activities = mutableListOf<Activity>()

    fun finishAllActivities() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = ActivityStack()

        fun get() = instance
    }
}
