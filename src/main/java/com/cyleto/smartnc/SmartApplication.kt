/*
 * Process start-up: it brings up analytics and theme storage, then turns the stored ThemeMode
 * ordinal into AppCompat's default night mode, so every activity opens in the chosen theme.
 */
package com.cyleto.smartnc

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import app.analytics.AnalyticsManager
import app.base.data.model.ThemeMode
import app.base.util.ThemeManager

class SmartApplication : Application() {

    /**
     * Starts analytics and the theme storage, then applies the stored theme again. Nothing stored
     * leaves the platform's night mode.
     */
    override fun onCreate() {
        super.onCreate()
        AnalyticsManager.getInstance().initialize(this)
        ThemeManager.initialize(this)
        // This read needs ThemeManager.initialize on the line above to have run, because instance
        // is lateinit and throws until it is set.
        when (ThemeManager.instance.getTheme()) {
            ThemeMode.AUTO.ordinal -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
            ThemeMode.LIGHT.ordinal -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemeMode.DARK.ordinal -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }
}
