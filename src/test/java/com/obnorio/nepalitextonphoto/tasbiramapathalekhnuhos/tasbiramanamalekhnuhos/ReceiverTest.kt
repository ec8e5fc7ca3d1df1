/*
 * Checks the install and update broadcast receivers. Each test sends a broadcast through the
 * application, runs the main looper so the receivers handle it, and reads the scheduled job tags
 * from GooglePlayDriver. The driver keeps jobs in one map shared by all tests, so setUp cancels
 * them all first.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.receiver.InstallReceiver
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.receiver.UpdateReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences where the install referrer is expected, under job_referral.
     */
    private val referrals = app.getSharedPreferences("analytics", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        FirebaseJobDispatcher(GooglePlayDriver(app)).cancelAll()
    }

    /** Sends the broadcast through the context, as the system does, and reports what is scheduled. */
    private fun send(intent: Intent): List<String> {
        app.sendBroadcast(intent)
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before
        // tags() is read.
        shadowOf(Looper.getMainLooper()).idle()
        return GooglePlayDriver.tags()
    }

    @Test
    fun installReferrerKeepsReferrerAndSchedulesDailyJob() {
        // The referrer extra is kept as given, and job_auto is the only job scheduled.
        assertEquals(listOf("job_auto"), send(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store")))
        assertEquals("utm_source=store", referrals.getString("job_referral", null))
    }

    @Test
    fun installWithoutReferrerSchedulesDailyJob() {
        assertEquals(listOf("job_auto"), send(Intent("com.android.vending.INSTALL_REFERRER")))
        // With no referrer extra nothing is written.
        assertTrue(referrals.all.isEmpty())
    }

    @Test
    fun updateSchedulesDailyJob() {
        assertEquals(listOf("job_auto"), send(Intent(Intent.ACTION_MY_PACKAGE_REPLACED)))
    }

    @Test
    fun otherActionsScheduleNothing() {
        // Each receiver called directly with the other's action must ignore it, so both check the
        // action they get.
        InstallReceiver().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        UpdateReceiver().onReceive(app, Intent("com.android.vending.INSTALL_REFERRER"))
        assertTrue(GooglePlayDriver.tags().isEmpty())
    }
}
