/*
 * Keeps the user's theme choice across starts. setTheme writes the enum's ordinal into a private
 * preferences file, and getTheme reads it back. The one instance lives in the companion once
 * initialize has run.
 */
package app.base.util

import android.content.Context
import app.base.data.model.ThemeMode

/**
 * Keeps the chosen ThemeMode in SharedPreferences. getTheme gives its ordinal, or NONE, which is no
 * ordinal, while nothing is stored.
 */
class ThemeManager private constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getTheme(): Int = preferences.getInt(KEY_THEME, NONE)

    fun setTheme(theme: ThemeMode) {
        preferences.edit().putInt(KEY_THEME, theme.ordinal).apply()
    }

    companion object {
        private const val PREFERENCES = "theme"
        private const val KEY_THEME = "theme_mode"
        private const val NONE = -1

        /**
         * Reading this before initialize throws, because a lateinit property has no value until it
         * is set.
         */
        lateinit var instance: ThemeManager
            private set

        /**
         * Called once at start by the Application class, which hands its context.
         */
        fun initialize(context: Context) {
            instance = ThemeManager(context)
        }
    }
}
