/*
 * After the first layout pass, widens the narrower of two text views to match the wider one, then
 * unregisters itself from layoutView's observer so this runs once.
 */
package com.iflytek.dialectprotection.activities.main

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class WidthSyncListener(private val first: TextView, private val second: TextView, private val layoutView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (first.width >= second.width) {
            second.width = first.width
        } else {
            first.width = second.width
        }
        layoutView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
