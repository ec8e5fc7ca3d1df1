package com.obnorio.base.apps.helper

import android.content.Context
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.display.NotificationHelper

object AppsHelper {

    /**
     * Schedules the app's jobs again: the daily automatic notification.
     */
    fun scheduleJobs(context: Context) {
        // Only the daily notification is scheduled; nothing is cancelled first.
        NotificationHelper.scheduleAutoNotification(context)
    }
}
