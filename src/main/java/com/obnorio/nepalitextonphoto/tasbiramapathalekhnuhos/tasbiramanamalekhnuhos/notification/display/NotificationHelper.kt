/*
 * Builds MainActivity intents from notification data, posts them as system notifications and
 * schedules the next automatic reminder. showNotification posts on the "notification" channel,
 * which createChannel must register first on Android O and later. scheduleAutoNotification queues
 * a one-off job for NotificationJobService. That service then calls createIntent, loadBitmap and
 * showNotification, and schedules the job again.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.display

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.obnorio.base.utility.Utils
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.model.NotificationData
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.service.NotificationJobService
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.controller.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

object NotificationHelper {

    /**
     * The extras "mode" and "data" tell MainActivity what to open. For example, type "url" with
     * url "u" gives mode 2 and data "u". An empty type is first rewritten to "main" in the passed
     * object, so the caller sees the change.
     */
    fun createIntent(context: Context, notification: NotificationData): Intent {
        val intent = Intent(context, MainActivity::class.java)
        if (TextUtils.isEmpty(notification.type))
            notification.type = "main"
        when (notification.type) {
            "app" -> {
                intent.putExtra("mode", 1)
                intent.putExtra("data", notification.url)
                return intent
            }
            "url" -> {
                intent.putExtra("mode", 2)
                intent.putExtra("data", notification.url)
                return intent
            }
            "item" -> {
                intent.putExtra("mode", 3)
                return intent
            }
            "app_store" -> {
                intent.putExtra("mode", 4)
                intent.putExtra("data", notification.url)
                return intent
            }
            else -> {
                intent.putExtra("data", notification.type)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                return intent
            }
        }
    }

    /**
     * Reusing an id replaces the notification already shown under that id. An empty msg leaves out
     * the body text, and a null bitmap skips the big-picture style.
     */
    fun showNotification(context: Context, id: Int, intent: Intent, title: String, msg: String, icon: Bitmap, bitmap: Bitmap?) {
        // The notification's id is the request code, so each notification keeps its own
        // PendingIntent and opens its own destination.
        val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The channel id must match the one registered in createChannel, or Android O and later
        // will not show the notification.
        val notificationCompat = NotificationCompat.Builder(context, "notification")
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.download_white)
        if (!TextUtils.isEmpty(msg))
            notificationCompat.setContentText(msg)
        if (bitmap != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.bigPicture(bitmap)
            notificationCompat.setStyle(bigPictureStyle)
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, notificationCompat.build())
    }

    /**
     * Returns null on any exception, such as a malformed URL or a failed connection, and also when
     * the bytes cannot be decoded. use closes the stream before the finally block disconnects.
     */
    fun loadBitmap(url: String): Bitmap? {
        try {
            val urlConnection = URL(Utils.formatUrl(url)).openConnection() as HttpURLConnection
            try {
                urlConnection.doInput = true
                urlConnection.connect()
                return urlConnection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                urlConnection.disconnect()
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the version first.
     * Calling this again with the same id does not add a second channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = context.getString(R.string.app_name)
        val description = context.getString(R.string.notification_channel)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel("notification", name, importance)
        mChannel.description = description
        mChannel.enableLights(true)
        mChannel.lightColor = Color.RED
        notificationManager.createNotificationChannel(mChannel)
    }

    /**
     * Replaces any pending "job_auto" job with one that runs once, between 86400 and 86500 seconds
     * (about a day) after scheduling. nextInt(15) + 1 picks an image name from "b1" to "b15". The
     * url_type "local" makes NotificationJobService look the name up through Utils.getResourceId
     * and post under the fixed id -99.
     */
    fun scheduleAutoNotification(context: Context) {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
        val bundle = Bundle()
        bundle.putString("title", context.getString(R.string.notify_auto_title))
        bundle.putString("image", "b" + (Random().nextInt(15) + 1))
        bundle.putString("url_type", "local")

        val job = dispatcher.newJobBuilder()
                .setService(NotificationJobService::class.java)
                .setTag("job_auto")
                .setConstraints(2)
                .setReplaceCurrent(true)
                .setRecurring(false)
                .setLifetime(2)
                .setTrigger(Trigger.executionWindow(86400, 86500))
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setExtras(bundle)
                .build()
        dispatcher.mustSchedule(job)
    }
}
