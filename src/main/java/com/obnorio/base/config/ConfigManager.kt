package com.obnorio.base.config

import android.content.Context
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R
import org.json.JSONArray
import java.net.URL

/**
 * Keeps the app's config in the SharedPreferences "config": each entry's title and msg under
 * "category.title" and "category.msg". fetchConfig blocks, so call it off the main thread.
 */
class ConfigManager private constructor() {

    /**
     * Set by init; any use before it throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    private val preferences
        get() = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun setConfig(category: String, title: String, msg: String) {
        preferences.edit().putString("$category.title", title).putString("$category.msg", msg).apply()
    }

    fun clearConfig() {
        preferences.edit().clear().apply()
    }

    /**
     * Downloads the config server's JSON array of {category, title, msg}; without force only
     * while nothing is stored.
     */
    fun fetchConfig(force: Boolean) {
        // Any stored key counts, so a single entry stops an unforced fetch.
        if (!force && preferences.all.isNotEmpty())
            return
        // A failed read or text that is not a JSON array throws before anything is stored.
        val entries = JSONArray(URL(context.getString(R.string.config_url)).readText())
        for (i in 0 until entries.length()) {
            val entry = entries.getJSONObject(i)
            // A missing key throws midway, keeping earlier entries; a repeated category
            // overwrites.
            setConfig(entry.getString("category"), entry.getString("title"), entry.getString("msg"))
        }
    }

    companion object {
        private val instance = ConfigManager()

        fun getInstance(): ConfigManager {
            return instance
        }

        /** The app hands its context over once, when it starts. */
        fun init(context: Context) {
            instance.context = context.applicationContext
        }
    }
}
