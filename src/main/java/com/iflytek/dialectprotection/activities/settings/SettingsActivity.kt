package com.iflytek.dialectprotection.activities.settings

import android.content.Intent
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.index.IndexActivity
import com.iflytek.dialectprotection.activities.mine.MineActivity
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.update.UpdateHelper
import kotlinx.android.synthetic.main.activity_settings.*

/**
 * Settings of a signed-in user: name, version, my recordings, the manual update check and sign
 * out.
 */
class SettingsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun initView() {
        // IndexActivity passes the name; after a sign-in from Index it comes from the preferences.
        val userName = intent.getStringExtra("username")
        settingsUserName.text = if (userName.isNullOrEmpty()) PrefsHelper.getInstance(this).getString("username") else userName
        settingsVersion.text = getString(R.string.settings_version, UpdateHelper.getVersionName(this))

        settingsBack.setOnClickListener { finish() }
        settingsMine.setOnClickListener {
            startActivity(Intent(this, MineActivity::class.java))
        }
        // UpdateHelper disables the button while the check runs and enables it again afterwards.
        settingsUpdate.setOnClickListener {
            UpdateHelper.checkUpdate(this, true, settingsUpdate)
        }
        settingsSignOut.setOnClickListener {
            val prefs = PrefsHelper.getInstance(this)
            // Keys are set to empty strings, not removed. "isSignedIn" no longer reads "true", so
            // MarkActivity asks for sign-in again.
            for (key in arrayOf("userid", "username", "nickname", "figureurl", "isSignedIn")) {
                prefs.putString(key, "")
            }
            // CLEAR_TOP drops the screens above an existing IndexActivity, so back does not lead
            // into signed-in screens.
            startActivity(Intent(this, IndexActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }
}
