/*
 * Second screen: it reads the digit and color extras from the intent that started it and paints
 * both onto one text view.
 */
package com.cyleto.smartnc

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base.data.model.Constant

/**
 * Shows the digit that MainActivity passes, on the color it passes.
 */
class DetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        val valueView = findViewById<TextView>(R.id.tv_value)
        // A missing extra falls back to 0, so the view shows "0" on color int 0, which is fully
        // transparent.
        valueView.text = intent.getIntExtra(Constant.getValueKey(), 0).toString()
        valueView.setBackgroundColor(intent.getIntExtra(Constant.getColorKey(), 0))
    }
}
