package com.iflytek.dialectprotection.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import com.iflytek.dialectprotection.service.upload.UploadService
import com.iflytek.dialectprotection.service.upload.Uploader
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of the app's screens: sets the layout, then calls initView. Keeps the chosen dialect as
 * "<category>,<code>" under "dialectIndex" in the app's preferences file.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var uploadConnection: ServiceConnection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initView, so views can be looked up there.
        setContentView(getLayoutId())
        initView()
    }

    abstract fun getLayoutId(): Int

    /** Hands the answer to EasyPermissions, which calls back and runs the @AfterPermissionGranted method. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this makes EasyPermissions call back into this activity's annotated methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    protected abstract fun initView()

    fun getPreferences(): SharedPreferences {
        // Every screen reads and writes the same private file.
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getDialectCode(): String {
        // The default value gives "-1". A value without a comma throws here; a category with a
        // comma shifts the parts.
        return readDialectIndex()[1]
    }

    fun getDialectCategory(): String {
        return readDialectIndex()[0]
    }

    fun saveDialectCodeAndCategory(code: String, ctg: String) {
        // For example, code "12" with category "A" is stored as "A,12".
        getPreferences().edit().putString(KEY_DIALECT_INDEX, "$ctg,$code").apply()
    }

    private fun readDialectIndex(): List<String> {
        // getString can return null, so the default is applied a second time.
        return (getPreferences().getString(KEY_DIALECT_INDEX, DEFAULT_DIALECT_INDEX) ?: DEFAULT_DIALECT_INDEX).split(",")
    }

    /**
     * Binds the upload service; onUploaderReady gets its uploader once connected (null when the
     * binder carries none or the service goes away).
     */
    fun bindUploadService() {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // A binder of another type gives null instead of throwing.
                onUploaderReady((service as? UploadService.UploadBinder)?.getUploader())
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                onUploaderReady(null)
            }
        }
        // Only one connection is kept, so unbindUploadService must run before binding again.
        uploadConnection = connection
        bindService(Intent(this, UploadService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    fun unbindUploadService() {
        // A second call is harmless, because the connection is cleared after unbinding.
        uploadConnection?.let { unbindService(it) }
        uploadConnection = null
    }

    open fun onUploaderReady(uploader: Uploader?) {
    }

    companion object {
        private const val PREFS_NAME = "com.iflytek.dialectprotection"
        private const val KEY_DIALECT_INDEX = "dialectIndex"
        private const val DEFAULT_DIALECT_INDEX = "方言类别,-1"
    }
}
