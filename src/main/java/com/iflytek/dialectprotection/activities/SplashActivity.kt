package com.iflytek.dialectprotection.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import com.iflytek.dialectprotection.activities.index.IndexActivity

class SplashActivity : Activity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The launch screen shows for 1000 ms, then opens IndexActivity and finishes so Back does
        // not return here. Leaving it before then cancels the opening in onDestroy.
        handler.postDelayed(object : Runnable{
            override fun run() {
                startActivity(Intent(this@SplashActivity, IndexActivity::class.java))
                finish()
            }
        }, 1000)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
