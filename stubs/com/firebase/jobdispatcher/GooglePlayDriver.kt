// Stand-in for Google Play services' job scheduler, a host program that is not rebuilt: it keeps
// the scheduled jobs by tag in one place shared by every dispatcher. The host's part, running a
// job in its JobService, is left to a test or the start.
package com.firebase.jobdispatcher

import android.content.Context

/**
 * The context is ignored; jobs stay in this process.
 */
class GooglePlayDriver(context: Context) {

    fun schedule(job: Job) = synchronized(jobs) {
        if (job.replaceCurrent || job.tag !in jobs)
            jobs[job.tag] = job
    }

    fun cancel(tag: String) = synchronized(jobs) { jobs.remove(tag) }

    fun cancelAll() = synchronized(jobs) { jobs.clear() }

    companion object {
        private val jobs = LinkedHashMap<String, Job>()

        /** The job scheduled under this tag, as the host would run it. */
        fun scheduled(tag: String): Job? = synchronized(jobs) { jobs[tag] }

        /** The tags of every scheduled job. */
        fun tags(): List<String> = synchronized(jobs) { jobs.keys.toList() }

        internal fun finished(job: JobParameters) = synchronized(jobs) {
            if (jobs[job.tag] === job)
                jobs.remove(job.tag)
        }
    }
}
