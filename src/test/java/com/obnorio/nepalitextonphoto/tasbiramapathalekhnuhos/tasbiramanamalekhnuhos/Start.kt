package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start in Robolectric, its host here (README): the Application, then the activity of
 * the manifest's launcher intent, with the "mode" and "data" extras of a notification when they
 * are given as -Dmode and -Ddata. Prints what the screen shows and the activity it started.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // -Dmode must be a whole number; toInt throws otherwise.
        System.getProperty("mode")?.let { launch.putExtra("mode", it.toInt()) }
        System.getProperty("data")?.let { launch.putExtra("data", it) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // Lets posted work run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("Started ${type.simpleName}, titled \"${activity.title}\"")
        val options = activity.findViewById<ViewGroup>(R.id.listOptions)!!
        for (i in 0 until options.childCount)
            println("  option: " + options.getChildAt(i).findViewById<TextView>(R.id.textName)!!.text)
        val started = shadowOf(activity).nextStartedActivity
        // A view intent prints its data; other intents print their target class.
        println(if (started == null) "It started no activity." else "It started ${started.action} of ${started.dataString ?: started.component!!.className}")
    }
}
