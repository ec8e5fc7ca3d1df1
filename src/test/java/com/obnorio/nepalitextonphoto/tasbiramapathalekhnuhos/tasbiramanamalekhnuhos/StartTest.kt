/*
 * Drives the start and exit screens under Robolectric. MainActivity is launched with the
 * manifest's launcher intent plus a notification's extras. Back opens ExitActivity from the intent
 * MainActivity started for a result. Each check reads the activity started next or the banner
 * container. AdSettings is a singleton, so tearDown resets its ad mode to 0 for the next test.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnorio.base.settings.AdSettings
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.controller.ExitActivity
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.controller.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()
    private val moreApps = app.getString(R.string.more_apps_url)

    @After
    fun tearDown() {
        AdSettings.getInstance().adMode = 0
    }

    /** Starts the manifest's launcher activity as a phone does, with a notification's extras. */
    private fun launch(vararg extras: Pair<String, Any>) = launching(*extras).get()

    private fun launching(vararg extras: Pair<String, Any>): ActivityController<MainActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // An Int goes in as an int extra and anything else is cast to String, so extras must be
        // one of those two types.
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        // setup() runs create, start and resume, and idling then runs anything they posted to the
        // main looper.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The started intent as a URI: an ACTION_VIEW intent is its data alone. */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.toUri(0)

    private fun exitScreen(main: MainActivity) = exiting(main).get()

    private fun exiting(main: MainActivity): ActivityController<ExitActivity> {
        main.onBackPressed()
        // Peeking leaves the intent queued, so exitFinishesStartScreenAndBackKeepsIt can still
        // take it with nextStartedActivityForResult to return the result.
        val intent = shadowOf(main).peekNextStartedActivityForResult().intent
        return Robolectric.buildActivity(ExitActivity::class.java, intent).setup().also { idle() }
    }

    private fun banner(exit: ExitActivity) = exit.findViewById<ViewGroup>(R.id.adBottom)!!

    @Test
    fun startScreenShowsOptionsAndTappingOneOpensItsLink() {
        val main = launch()
        val list = main.findViewById<ViewGroup>(R.id.listOptions)!!
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(app.resources.getStringArray(R.array.option_names).toList(),
            rows.map { it.findViewById<TextView>(R.id.textName)!!.text.toString() })
        // The icons must come from the drawables named in option_icons, compared by resource id.
        assertEquals(listOf(R.drawable.ic_rate, R.drawable.ic_more_apps),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.imageIcon)!!.drawable).createdFromResId })
        // The first option opens this app's store page, and the second opens the more-apps URL.
        rows[0].performClick()
        assertEquals("market://details?id=${app.packageName}", started(main))
        rows[1].performClick()
        assertEquals(moreApps, started(main))
    }

    @Test
    fun notificationModesOpenWhatTheyAskFor() {
        // Mode 1 with a package that is not installed falls back to its market details link; with
        // this app's own package, its launch intent is started.
        assertEquals("market://details?id=com.example.none", started(launch("mode" to 1, "data" to "com.example.none")))
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.toUri(0),
            started(launch("mode" to 1, "data" to app.packageName)))
        assertEquals("http://example.com/a", started(launch("mode" to 2, "data" to "example.com/a")))
        assertEquals("market://details?id=x", started(launch("mode" to 4, "data" to "market://details?id=x")))
        assertNull(started(launch("mode" to 3)))

        // A notification tapped while MainActivity runs arrives through onNewIntent and is routed
        // the same way.
        val main = launching()
        assertNull(started(main.get()))
        main.newIntent(Intent(main.get(), MainActivity::class.java).putExtra("mode", 2).putExtra("data", "https://example.com"))
        assertEquals("https://example.com", started(main.get()))
    }

    @Test
    fun backShowsExitScreenWithMoreAppsAndBanner() {
        val controller = exiting(launch())
        val exit = controller.get()
        assertEquals("Exit", exit.supportActionBar!!.title)
        // The more-apps button is looked up inside the container view of the exit screen.
        exit.findViewById<ViewGroup>(R.id.container)!!.findViewById<View>(R.id.buttonMoreApps)!!.performClick()
        assertEquals(moreApps, started(exit))
        // onStart runs again when the screen comes back; the banner is still shown once.
        controller.pause().stop().restart().resume()
        assertEquals(View.VISIBLE, banner(exit).visibility)
        // The banner holds a single TextView reading Ad.
        assertEquals("Ad", (banner(exit).getChildAt(0) as TextView).text)
        assertEquals(1, banner(exit).childCount)
    }

    @Test
    fun exitFinishesStartScreenAndBackKeepsIt() {
        // Each pass pairs a button with whether it must finish MainActivity: buttonExit answers
        // RESULT_OK, and buttonBack answers RESULT_CANCELED.
        for ((button, finishes) in listOf(R.id.buttonExit to true, R.id.buttonBack to false)) {
            val main = launch()
            val controller = exiting(main)
            val exit = controller.get()
            exit.findViewById<View>(button)!!.performClick()
            assertTrue(exit.isFinishing)
            val result = shadowOf(exit)
            assertEquals(if (finishes) Activity.RESULT_OK else Activity.RESULT_CANCELED, result.resultCode)
            // Feeds the exit screen's result back into MainActivity's onActivityResult, which
            // finishes only on RESULT_OK.
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
            assertEquals(finishes, main.isFinishing)
            // Once the screen is gone its banner is gone too.
            controller.destroy()
            assertEquals(0, banner(exit).childCount)
        }
    }

    @Test
    fun noBannerInAdModeTwoOrWithoutNetwork() {
        // Ad mode 2 must leave the banner container empty.
        AdSettings.getInstance().adMode = 2
        assertEquals(0, banner(exitScreen(launch())).childCount)
        AdSettings.getInstance().adMode = 0
        // With no active network, the banner container must be GONE and hold no views.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val exit = exitScreen(launch())
        assertEquals(View.GONE, banner(exit).visibility)
        assertFalse(banner(exit).childCount > 0)
    }
}
