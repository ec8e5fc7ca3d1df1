// Stand-in for Crashlytics, a crash reporting service that is not rebuilt: it logs the exception.
package com.crashlytics.android

import android.util.Log

object Crashlytics {

    fun logException(e: Throwable) {
        // Logs only; nothing is reported.
        Log.e("Crashlytics", "logged exception", e)
    }
}
