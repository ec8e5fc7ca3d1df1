// Stand-in for Firebase JobDispatcher, which no registry serves: the Service its host runs jobs
// in. A job finished without a reschedule leaves the scheduler.
package com.firebase.jobdispatcher

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class JobService : Service() {

    abstract fun onStartJob(job: JobParameters): Boolean

    abstract fun onStopJob(job: JobParameters): Boolean

    fun jobFinished(job: JobParameters, needsReschedule: Boolean) {
        if (!needsReschedule)
            GooglePlayDriver.finished(job)
    }

    /**
     * Unlike JobDispatcher's, this service never binds.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
