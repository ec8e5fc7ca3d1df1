// Stand-in for Firebase JobDispatcher, which no registry serves: builds jobs and hands them to
// its driver.
package com.firebase.jobdispatcher

class FirebaseJobDispatcher(private val driver: GooglePlayDriver) {

    fun newJobBuilder() = Job.Builder()

    /**
     * Never throws, unlike the library.
     */
    fun mustSchedule(job: Job) = driver.schedule(job)

    fun cancel(tag: String) = driver.cancel(tag)

    fun cancelAll() = driver.cancelAll()
}
