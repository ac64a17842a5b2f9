/*
 * Acts as a Kotlin property delegate that stores a String, Long, Boolean, Float or Int in
 * SharedPreferences under one fixed key. The file is resolved lazily on first access through the
 * app instance. It is the default preferences when fileName is null or empty, and otherwise a
 * private file with that name.
 */
package com.draletro.reader.basic.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.draletro.reader.books.lighthouse.basic.LightHouseApp
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(private val key: String, private val defaultValue: T, private val fileName: String?) {
    private val prefs: SharedPreferences by lazy {
        if (fileName.isNullOrEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(LightHouseApp.instance)
        } else {
            LightHouseApp.instance.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The type comes from defaultValue, not from the stored entry. A default of 0 reads with
        // getInt, and a null default or any other type throws.
        return when (defaultValue) {
            is String -> prefs.getString(key, defaultValue)
            is Long -> prefs.getLong(key, defaultValue)
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            else -> throw IllegalArgumentException("Unknown Type.")
        } as T
    }

    /**
     * The type comes from the value being written, and a null value throws. Editor.apply queues
     * the write without blocking, so the value may not be on disk yet when this returns.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().apply {
            when (value) {
                is String -> putString(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Int -> putInt(key, value)
                else -> throw IllegalArgumentException("Unknown Type.")
            }
        }.apply()
    }
}
