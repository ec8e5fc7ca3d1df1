/*
 * Sets up app-wide state at start: ConfigManager gets the application context its lateinit field
 * needs, and on Android O or later the notification channel is created, since channels exist only
 * from API 26.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos

import android.app.Activity
import android.app.Application
import android.os.Build
import com.obnorio.base.ads.banner.BannerAd
import com.obnorio.base.config.ConfigManager
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.display.NotificationHelper

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        ConfigManager.init(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationHelper.createChannel(this)
    }

    fun createBannerAd(activity: Activity): BannerAd {
        return BannerAd(activity)
    }
}
