package com.iflytek.dialectprotection.app

import android.app.Application
import android.content.Context
import com.iflytek.dialectprotection.R
import com.iflytek.http.api.ApiHelper
import com.lzy.okgo.OkGo

/**
 * Holds the app graph and the application context; the server address comes from the
 * `server_url` string resource.
 */
class AppsApplication : Application() {

    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // Set first, so anything started later in onCreate can use it. Reading it before this line
        // throws UninitializedPropertyAccessException.
        appContext = this
        val serverUrl = getString(R.string.server_url)
        appComponent = DaggerAppComponent.builder()
                .appModule(AppModule(serverUrl))
                .build()
        // The update check is sent to "<server>do".
        ApiHelper.setBaseUrl(serverUrl + "do")
        // OkGo has to be initialised before any OkGo or OkUpload request is made.
        OkGo.getInstance().init(this)
    }

    companion object {
        @JvmStatic
        lateinit var appContext: Context
    }
}
