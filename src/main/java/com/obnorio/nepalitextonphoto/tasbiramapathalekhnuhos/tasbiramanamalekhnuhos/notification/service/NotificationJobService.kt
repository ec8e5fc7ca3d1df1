/*
 * Runs scheduled notification jobs. The job's extras are read into a NotificationData, turned into
 * an intent by NotificationHelper, given an icon and an optional picture, and posted. The work
 * runs on the IO dispatcher because images may be downloaded, and jobFinished is called when it
 * ends. A "job_auto" job schedules its successor whether or not posting succeeded.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.obnorio.base.utility.Utils
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.display.NotificationHelper
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.model.NotificationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Random

class NotificationJobService : JobService() {

    // Job start: with extras the notification is built in a coroutine and true is returned
    override fun onStartJob(job: JobParameters): Boolean {
        try {
            if (job.extras != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    handleJob(job)
                }
                // Returning true tells the dispatcher the job is still running until handleJob
                // calls jobFinished.
                return true
            }
            // Without extras nothing is shown, but the automatic chain is still renewed, and
            // returning false reports the job as done.
            if (job.tag == "job_auto")
                NotificationHelper.scheduleAutoNotification(this)
        } catch (ignore: Exception) {
        }

        return false
    }

    private fun handleJob(job: JobParameters) {
        try {
            val bundle = job.extras!!
            val notification = NotificationData()
            // Missing keys become empty strings. The automatic job sets only title, image and
            // url_type, so msg is empty and createIntent turns the empty type into "main".
            notification.title = bundle.getString("title", "")
            notification.msg = bundle.getString("msg", "")
            notification.icon = bundle.getString("icon", "")
            notification.image = bundle.getString("image", "")
            notification.type = bundle.getString("type", "")
            notification.data = bundle.getString("data", "")
            notification.category = bundle.getString("category", "")
            notification.url = bundle.getString("url", "")
            notification.urlType = bundle.getString("url_type", "")
            notification.action = bundle.getString("action", "")

            val intent = NotificationHelper.createIntent(this, notification)
            val icon: Bitmap?
            if (TextUtils.isEmpty(notification.icon))
                icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            else
                // An icon that cannot be loaded falls back to the default one.
                icon = NotificationHelper.loadBitmap(notification.icon!!) ?: BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            var bitmap: Bitmap? = null
            var id = -1
            if (!TextUtils.isEmpty(notification.image))
                if (notification.urlType == "local") {
                    // Local images always use the same notification id
                    id = -99
                    val resId = Utils.getResourceId(this, notification.image!!)
                    bitmap = Utils.decodeSampledBitmap(resources, resId, 240, 134)
                } else {
                    bitmap = NotificationHelper.loadBitmap(notification.image!!)
                }
            // Images that are not local get a new random id, while local ones keep replacing the
            // last notification under -99.
            if (id == -1)
                id = Random().nextInt()
            NotificationHelper.showNotification(this, id, intent, notification.title!!, notification.msg!!, icon!!, bitmap)
        } catch (e: Exception) {
            Crashlytics.logException(e)
        } finally {
            // This runs after both success and failure. Passing false asks for no retry, since the
            // next automatic job is already queued.
            if (job.tag == "job_auto")
                NotificationHelper.scheduleAutoNotification(this)
            jobFinished(job, false)
        }
    }

    // Job stop callback
    override fun onStopJob(job: JobParameters): Boolean {
        return true
    }

}
