/*
 * Checks push handling end to end under Robolectric. push hands a message to NotificationService
 * on a worker thread. Jobs it schedules are read back from GooglePlayDriver and run through
 * NotificationJobService, and shown notifications come from the shadow NotificationManager. A
 * local HttpServer on port 8765 serves the config file and a picture over real HTTP.
 * GooglePlayDriver keeps its jobs in one companion map shared by all tests, so setUp empties it
 * first, and tearDown stops the server so the next test can bind the port again.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Job
import com.google.firebase.messaging.RemoteMessage
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.service.NotificationJobService
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.service.NotificationService
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.controller.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The same preferences file ConfigManager writes, read directly to check what config actions
     * stored.
     */
    private val config = app.getSharedPreferences("config", Context.MODE_PRIVATE)
    private val picture = "http://127.0.0.1:8765/picture.png"
    /**
     * No file is mapped to this path, so the server answers 404 and the download fails.
     */
    private val missing = "http://127.0.0.1:8765/missing.png"
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        FirebaseJobDispatcher(GooglePlayDriver(app)).cancelAll()
        // The config server and a picture server on this machine.
        val files = mapOf("/config.json" to "stubs/config.json", "/picture.png" to "src/main/res/drawable-nodpi/b1.png")
        // A backlog of 0 lets HttpServer use the system default; the port must match the URLs
        // above.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 8765), 0)
        server.createContext("/") { exchange ->
            val file = files[exchange.requestURI.path]?.let { File(it) }
            // A length of -1 tells HttpServer that no body follows, which is the 404 case; a 200
            // announces the file's byte length.
            exchange.sendResponseHeaders(if (file == null) 404 else 200, file?.length() ?: -1)
            file?.let { exchange.responseBody.write(it.readBytes()) }
            exchange.close()
        }
        server.start()
    }

    @After
    fun tearDown() = server.stop(0)

    /** Delivers a push as the push host does, off the main thread. */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.setupService(NotificationService::class.java)
        // join blocks until onMessageReceived returns, so the assertions after push see what it
        // did before returning.
        Thread { service.onMessageReceived(RemoteMessage(mapOf(*data))) }.apply { start() }.join()
    }

    /** Runs a scheduled job as Play services would and waits until it is finished. */
    private fun run(job: Job) {
        // onStartJob must return true, meaning the work goes on in the background. The loop then
        // polls every 20 ms, for up to 10 s, until the driver no longer holds this very Job under
        // its tag, either because finished removed it or because a new job replaced it. On timeout
        // the loop just ends and the next assertions decide.
        assertTrue(Robolectric.setupService(NotificationJobService::class.java).onStartJob(job))
        val end = System.currentTimeMillis() + 10000
        while (GooglePlayDriver.scheduled(job.tag) === job && System.currentTimeMillis() < end)
            Thread.sleep(20)
    }

    /**
     * single throws unless exactly one tag starts with NotificationService, so a push that
     * scheduled none or two fails here.
     */
    private fun nowJob() = GooglePlayDriver.tags().single { it.startsWith("NotificationService") }.let { GooglePlayDriver.scheduled(it)!! }

    private fun shown() = shadowOf(manager).allNotifications

    /**
     * The Intent wrapped by the notification's PendingIntent, which is what a tap would start.
     */
    private fun tapIntent(notification: Notification) = shadowOf(notification.contentIntent).savedIntent

    /**
     * A notification built with BigPictureStyle records that style's class name under
     * EXTRA_TEMPLATE.
     */
    private fun isBigPicture(notification: Notification) =
        notification.extras.getString(Notification.EXTRA_TEMPLATE) == "android.app.Notification\$BigPictureStyle"

    @Test
    fun pushWithoutPicturesShowsNotificationThatOpensItsType() {
        // Each push type maps to the (mode, data) pair its tap intent must carry; item has no
        // data, and none or an empty type get mode 0, which MainActivity.handleIntent opens
        // nothing for.
        val expected = mapOf("app" to (1 to "com.example.app"), "url" to (2 to "com.example.app"), "item" to (3 to null),
            "app_store" to (4 to "com.example.app"), "none" to (0 to "none"), "" to (0 to "main"))
        for ((type, extras) in expected) {
            // Clearing first leaves exactly one notification for single() on each pass.
            manager.cancelAll()
            push("title" to "Hello $type", "msg" to "World", "type" to type, "url" to "com.example.app")
            val notification = shown().single()
            assertEquals("Hello $type", notification.extras.getString(Notification.EXTRA_TITLE))
            assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            val intent = tapIntent(notification)
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            assertEquals(extras, intent.getIntExtra("mode", 0) to intent.getStringExtra("data"))
        }
    }

    @Test
    fun eachNotificationOpensItsOwnDestination() {
        // Both notifications stay shown, and each must keep its own data, so one tap intent's
        // extras may not overwrite the other's.
        push("title" to "a", "msg" to "m", "type" to "url", "url" to "a.example")
        push("title" to "b", "msg" to "m", "type" to "url", "url" to "b.example")
        val urls = shown().associate { it.extras.getString(Notification.EXTRA_TITLE) to tapIntent(it).getStringExtra("data") }
        assertEquals(mapOf("a" to "a.example", "b" to "b.example"), urls)
    }

    @Test
    fun pushWithPicturesSchedulesJobThatShowsBigPicture() {
        val fields = listOf("title", "msg", "icon", "image", "type", "data", "category", "url", "url_type", "action")
            .associateWith { "the $it" } + mapOf("icon" to picture, "image" to picture.removePrefix("http://"))
        push(*fields.toList().toTypedArray())
        // With pictures nothing is shown at once; the work is left to a job whose window ends at
        // 0, so it runs immediately.
        assertTrue(shown().isEmpty())
        val job = nowJob()
        assertEquals(0, job.trigger.windowEnd)
        assertEquals(fields, fields.mapValues { job.extras!!.getString(it.key) })
        run(job)
        assertTrue(isBigPicture(shown().single()))
    }

    @Test
    fun pictureOrIconThatCannotLoadFallsBackToDefaults() {
        // The image gets a 404, and the notification is still shown, only without BigPictureStyle.
        push("title" to "t", "msg" to "m", "image" to missing)
        run(nowJob())
        assertFalse(isBigPicture(shown().single()))

        manager.cancelAll()
        push("title" to "t", "msg" to "m", "icon" to missing, "image" to picture)
        val job = nowJob()
        run(job)
        // A finished job is removed from the driver, so nothing is left under its tag.
        assertNull(GooglePlayDriver.scheduled(job.tag))
        assertTrue(isBigPicture(shown().single()))
    }

    @Test
    fun startJobSchedulesDailyJobAndNoActionShowsNotification() {
        // Type and action come in mixed case, yet the job lands under the lower-case tag job_auto.
        push("type" to "ACTION", "data" to "start_job", "action" to "Job_Auto", "title" to "t", "msg" to "m")
        val job = GooglePlayDriver.scheduled("job_auto")!!
        // The window is in seconds: from 86400, one day, to 86500, a 100 s slack.
        assertEquals(86400 to 86500, job.trigger.windowStart to job.trigger.windowEnd)
        assertEquals(app.getString(R.string.notify_auto_title), job.extras!!.getString("title"))
        // The image is one of the names b1 to b15, and the job carries url_type local.
        assertTrue(job.extras!!.getString("image")!!.matches(Regex("b([1-9]|1[0-5])")))
        assertEquals("local", job.extras!!.getString("url_type"))
        assertTrue(shown().isEmpty())
    }

    @Test
    fun configActionsStoreFetchAndClearTheConfig() {
        push("type" to "action", "data" to "config", "category" to "news", "title" to "t", "msg" to "m")
        // setConfig stores the title and msg under keys prefixed with the category.
        assertEquals(mapOf("news.title" to "t", "news.msg" to "m"), config.all)
        push("type" to "action", "data" to "clear_config")
        assertTrue(config.all.isEmpty())
        push("type" to "action", "data" to "fetch_config")
        assertEquals("Share your photo", config.getString("share.title", null))
        // Four keys at two per entry means the fetched file held two categories, one of them
        // share.
        assertEquals(4, config.all.size)
        assertTrue(shown().isEmpty())
    }

    @Test
    fun cancelJobCancelsDailyJobInAnyCaseOrAllJobs() {
        push("type" to "action", "data" to "start_job", "action" to "job_auto")
        // Cancelling matches the tag without regard to case.
        push("type" to "action", "data" to "cancel_job", "action" to "JOB_AUTO")
        assertNull(GooglePlayDriver.scheduled("job_auto"))

        push("type" to "action", "data" to "start_job", "action" to "job_auto")
        // A push with an image schedules its own job, so two jobs exist before job_all.
        push("title" to "t", "image" to picture)
        push("type" to "action", "data" to "cancel_job", "action" to "job_all")
        // job_all empties the driver, the picture job included.
        assertTrue(GooglePlayDriver.tags().isEmpty())
    }

    @Test
    fun emptyMessageAndUnknownActionDoNothing() {
        // A message with no data at all, then an action name the service does not handle.
        push()
        push("type" to "action", "data" to "reboot", "title" to "t", "msg" to "m")
        assertTrue(shown().isEmpty() && GooglePlayDriver.tags().isEmpty() && config.all.isEmpty())
    }

    @Test
    fun dailyJobShowsPictureAndSchedulesTheNext() {
        push("type" to "action", "data" to "start_job", "action" to "job_auto")
        val job = GooglePlayDriver.scheduled("job_auto")!!
        run(job)
        // The daily notification uses the fixed id -99.
        val notification = shadowOf(manager).getNotification(-99)
        assertEquals(app.getString(R.string.notify_auto_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(isBigPicture(notification))
        // The 480x270 picture is decoded at half size, the largest sample keeping 240x134.
        val bitmap = notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)!!
        assertEquals(240 to 135, bitmap.width to bitmap.height)
        // The channel exists because App.onCreate creates it on Android O and later.
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        val next = GooglePlayDriver.scheduled("job_auto")!!
        // Running the daily job schedules a new Job instance under the same tag.
        assertNotSame(job, next)

        val empty = FirebaseJobDispatcher(GooglePlayDriver(app)).newJobBuilder().setTag("job_auto").build()
        // A job_auto job without extras is refused, so onStartJob returns false.
        assertFalse(Robolectric.setupService(NotificationJobService::class.java).onStartJob(empty))
        // Even the refused run changes the entry: next is no longer what the driver holds under
        // job_auto.
        assertNotSame(next, GooglePlayDriver.scheduled("job_auto"))
    }
}
