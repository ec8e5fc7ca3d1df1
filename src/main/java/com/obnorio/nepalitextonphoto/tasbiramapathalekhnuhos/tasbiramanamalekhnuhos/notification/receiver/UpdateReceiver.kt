/*
 * When the app itself is updated, the MY_PACKAGE_REPLACED broadcast triggers a fresh call to
 * schedule the app's jobs, and any failure is logged to Crashlytics rather than thrown.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.helper.AppsHelper

class UpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == "android.intent.action.MY_PACKAGE_REPLACED") {
                AppsHelper.scheduleJobs(context)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

}
