// Stand-in for the maker's analytics service, which can't be had: instead of reporting it, the
// referral is kept under its tag in the app's SharedPreferences "analytics", where it can be seen.
package com.obnorio.base.apps.task

import android.content.Context

object AnalyticsWorker {

    fun enqueue(context: Context, tag: String, referrer: String?) {
        context.getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().putString(tag, referrer).apply()
    }
}
