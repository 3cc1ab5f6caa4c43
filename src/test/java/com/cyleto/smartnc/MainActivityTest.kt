package com.cyleto.smartnc

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheMainScreen() {
        val activity = startApp()
        assertTrue(activity.application is SmartApplication)
        for (id in listOf(R.id.toolbar, R.id.sw_type, R.id.etMainContent, R.id.btn_result_sum, R.id.btn_result, R.id.iv_info, R.id.fab, R.id.adView)) {
            assertTrue(activity.resources.getResourceEntryName(id), activity.findViewById<View>(id).isShown)
        }
    }
}
