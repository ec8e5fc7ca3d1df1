/*
 * Cancels scheduled jobs by tag or all at once through a fresh dispatcher on each call, whose
 * driver shares one job store, and looks up drawables by name.
 */
package com.obnorio.base.utility

import android.content.Context
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver

object AppUtils {

    fun cancelJob(context: Context, tag: String) {
        FirebaseJobDispatcher(GooglePlayDriver(context)).cancel(tag)
    }

    fun cancelAllJobs(context: Context) {
        FirebaseJobDispatcher(GooglePlayDriver(context)).cancelAll()
    }

    fun getDrawableId(context: Context, name: String): Int {
        return Utils.getResourceId(context, name)
    }
}
