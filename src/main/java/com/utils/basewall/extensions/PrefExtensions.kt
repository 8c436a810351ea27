/*
 * Typed SharedPreferences getters and setters that dispatch on the reified type. Boolean, Float,
 * Int, Long and String use the native accessors, and any other type is stored as a JSON string
 * through Gson.
 */
package com.utils.basewall.extensions

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * reified T is needed both for the T::class dispatch and for building TypeToken<T>.
 */
private inline fun <reified T> SharedPreferences.get(key: String, defaultValue: T): T? {
    return when (T::class) {
        Boolean::class -> getBoolean(key, defaultValue as Boolean) as T?
        Float::class -> getFloat(key, defaultValue as Float) as T?
        Int::class -> getInt(key, defaultValue as Int) as T?
        Long::class -> getLong(key, defaultValue as Long) as T?
        String::class -> getString(key, defaultValue as String) as T?
        else -> {
            val gson = Gson()

            val json = getString(key, "")

            // A parse result of null falls back to defaultValue.
            return gson.fromJson(json, object : TypeToken<T>() {}.type) ?: defaultValue
        }
    }
}

private inline fun <reified T> SharedPreferences.set(key: String, value: T) {
    with(edit()) {
        when (T::class) {
            Boolean::class -> putBoolean(key, value as Boolean)
            Float::class -> putFloat(key, value as Float)
            Int::class -> putInt(key, value as Int)
            Long::class -> putLong(key, value as Long)
            String::class -> putString(key, value as String)
            else -> {
                val gson = Gson()

                putString(key, gson.toJson(value))
            }
        }.commit()
    }
}
