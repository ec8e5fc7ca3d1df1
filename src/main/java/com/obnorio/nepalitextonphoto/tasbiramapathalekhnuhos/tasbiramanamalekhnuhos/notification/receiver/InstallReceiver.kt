/*
 * Reacts only to the install referrer broadcast. A "referrer" extra, when present, is queued under
 * "job_referral", and the app's jobs are scheduled either way. Any exception is logged to
 * Crashlytics rather than thrown.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.helper.AppsHelper
import com.obnorio.base.apps.task.AnalyticsWorker

class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == "com.android.vending.INSTALL_REFERRER") {
                if (intent.hasExtra("referrer")) {
                    AnalyticsWorker.enqueue(context, "job_referral", intent.getStringExtra("referrer"))
                }
                AppsHelper.scheduleJobs(context)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

}
