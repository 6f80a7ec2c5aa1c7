/*
 * Stores each list as one JSON string in the data_list preferences file and reads it back with
 * Gson.
 */
package com.base.common.util.helper

import app.core.base.common.util.SpUtils
import com.google.gson.Gson

/** Lists kept in preferences as JSON, by key. */
class DataListStore private constructor() {
    /**
     * Looked up anew on every access.
     */
    private val prefs get() = SpUtils.get("data_list").prefs

    /**
     * A missing key gives a new empty list.
     */
    fun <T> getDataList(key: String): MutableList<T> =
        prefs.getString(key, null)?.let { Gson().fromJson(it, ArrayList::class.java) as MutableList<T> } ?: ArrayList()

    fun <T> putDataList(key: String, list: List<T>) = prefs.edit().putString(key, Gson().toJson(list)).apply()

    companion object {
        private val instance = DataListStore()

        fun getInstance() = instance
    }
}
