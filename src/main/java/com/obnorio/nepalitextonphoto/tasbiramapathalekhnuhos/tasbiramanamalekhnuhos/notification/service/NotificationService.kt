/*
 * Receives Firebase Cloud Messaging data messages, copies each payload into a NotificationData and
 * routes it one of three ways. Payloads whose type is "action" run a control command on
 * ConfigManager or on scheduled jobs and show nothing. Payloads with neither icon nor image are
 * shown at once through NotificationHelper. Payloads with either are passed as Bundle extras to a
 * one-off FirebaseJobDispatcher job run by NotificationJobService.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.service

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obnorio.base.config.ConfigManager
import com.obnorio.base.utility.AppUtils
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.display.NotificationHelper
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.model.NotificationData
import java.util.Random

class NotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        if (remoteMessage == null) {
            return
        }
        // Any exception raised while parsing or routing, including the !! checks further down, is
        // caught here and the message is dropped.
        try {

            // Only data payloads are handled, so a message with an empty data map does nothing.
            if (remoteMessage.data.isNotEmpty()) {
                val data = parsePayload(remoteMessage.data)

                if (data != null) {
                    // The type match ignores case, so "Action" also counts, and it is checked
                    // before icon and image, so an action payload is never shown even if it has an
                    // image.
                    if (!TextUtils.isEmpty(data.type) && data.type.equals("action", true)) {
                        handleAction(data)
                    } else if (TextUtils.isEmpty(data.icon) && TextUtils.isEmpty(data.image)) {
                        showNotification(data)
                    } else {
                        // Notifications with an icon or image are built by a background job
                        scheduleJob(data)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    private fun showNotification(data: NotificationData) {
        val intent = NotificationHelper.createIntent(this, data)
        val notificationImage = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        // Title and msg must be present; if either is null, !! throws and the catch in
        // onMessageReceived drops the message. A new random number is drawn for each call.
        NotificationHelper.showNotification(
            this,
            Random().nextInt(),
            intent,
            data.title!!,
            data.msg!!,
            notificationImage,
            null
        )
    }

    private fun scheduleJob(data: NotificationData) {

        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))

        // The extras keys are the same keys parsePayload reads from the message, so the job gets
        // the payload under its original names, including url_type.
        val extras = Bundle()
        extras.putString("title", data.title)
        extras.putString("msg", data.msg)
        extras.putString("icon", data.icon)
        extras.putString("image", data.image)
        extras.putString("type", data.type)
        extras.putString("data", data.data)
        extras.putString("category", data.category)
        extras.putString("url", data.url)
        extras.putString("url_type", data.urlType)
        extras.putString("action", data.action)

        // The tag adds the current time in milliseconds to TAG, so two jobs scheduled in different
        // milliseconds get different tags.
        val job = dispatcher.newJobBuilder()
            .setService(NotificationJobService::class.java)
            .setTag(TAG + System.currentTimeMillis())
            .setConstraints(2)
            .setRecurring(false)
            .setLifetime(1)
            .setTrigger(Trigger.NOW)
            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
            .setExtras(extras)
            .build()

        // mustSchedule is used rather than schedule, so a failure to schedule throws, and the
        // catch in onMessageReceived absorbs it.
        dispatcher.mustSchedule(job)
    }

    private fun parsePayload(payload: Map<String, String>): NotificationData? {
        try {
            val data = NotificationData()

            // A key missing from the payload leaves the matching field null; nothing here checks
            // that a field is present.
            data.icon = payload["icon"]
            data.image = payload["image"]
            data.title = payload["title"]
            data.msg = payload["msg"]
            data.type = payload["type"]
            data.data = payload["data"]
            data.category = payload["category"]
            data.url = payload["url"]
            data.urlType = payload["url_type"]
            data.action = payload["action"]

            return data
        } catch (ignored: Exception) {
        }

        return null
    }

    private fun handleAction(data: NotificationData) {

        // The command name is taken from the data field. Values other than the five listed fall
        // through, and nothing happens.
        when (data.data) {
            "start_job" -> {
                // Only the action "job_auto", in any case, starts the automatic notification
                // schedule; any other action is ignored.
                if (!TextUtils.isEmpty(data.action) && data.action.equals("job_auto", true)) {
                    NotificationHelper.scheduleAutoNotification(this)
                }
            }

            "config" -> {
                val config = ConfigManager.getInstance()
                // Category, title and msg are reused here as config arguments, and all three must
                // be present, or !! throws and the message is dropped.
                config.setConfig(data.category!!, data.title!!, data.msg!!)
            }

            "clear_config" -> {
                ConfigManager.getInstance().clearConfig()
            }

            "fetch_config" -> {
                ConfigManager.getInstance().fetchConfig(true)
            }

            "cancel_job" -> {
                // "job_auto" cancels only the job with that tag and "job_all" cancels every job;
                // other actions cancel nothing.
                if (!TextUtils.isEmpty(data.action)) {
                    if (data.action.equals("job_auto", true)) {
                        AppUtils.cancelJob(this, "job_auto")
                    } else if (data.action.equals("job_all", true)) {
                        AppUtils.cancelAllJobs(this)
                    }
                }
            }
        }
    }

    companion object {

        private val TAG = "NotificationService"
    }
}
