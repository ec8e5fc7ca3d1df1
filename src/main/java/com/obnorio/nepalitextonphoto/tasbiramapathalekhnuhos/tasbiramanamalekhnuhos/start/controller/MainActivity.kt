/*
 * Start screen that lists options built from three parallel string arrays and opens the link at
 * the tapped option's index. A notification's mode and data extras are routed both when the
 * activity is created and on later intents. Back does not leave directly: it starts ExitActivity
 * for a result and finishes only when that screen answers RESULT_OK.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.controller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.obnorio.base.utility.Utils
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.adapter.OptionAdapter
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.adapter.OptionListener
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.model.Option

class MainActivity : AppCompatActivity(), OptionListener {

    /**
     * Parallel to the option names, so a row's position indexes its link.
     */
    private lateinit var links: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val names = resources.getStringArray(R.array.option_names)
        val icons = resources.getStringArray(R.array.option_icons)
        links = resources.getStringArray(R.array.option_links)
        val options = ArrayList<Option>()
        // The names set the count; icons and links need at least as many entries, or indexing
        // throws.
        for (i in names.indices)
            options.add(Option(names[i], icons[i]))
        val list = findViewById<RecyclerView>(R.id.listOptions)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = OptionAdapter(this, options)
        // The launching intent may come from a notification, so it is routed here as well.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Opens what a notification asks for through the "mode" and "data" extras that
     * NotificationHelper.createIntent sets; mode 3 ("item") and no mode just show the options.
     */
    private fun handleIntent(intent: Intent) {
        // Without data nothing happens, even for modes 1, 2 or 4.
        val data = intent.getStringExtra("data") ?: return
        when (intent.getIntExtra("mode", 0)) {
            1 -> {
                val launch = packageManager.getLaunchIntentForPackage(data)
                if (launch != null)
                    startActivity(launch)
                else
                    openLink("market://details?id=$data")
            }
            2 -> openLink(Utils.formatUrl(data))
            4 -> openLink(data)
        }
    }

    override fun onOptionClick(position: Int) {
        openLink(links[position])
    }

    private fun openLink(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes this screen by itself.
        startActivityForResult(Intent(this, ExitActivity::class.java), REQUEST_EXIT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_CANCELED, or any other request code, keeps the start screen.
        if (requestCode == REQUEST_EXIT && resultCode == Activity.RESULT_OK)
            finish()
    }

    companion object {
        private const val REQUEST_EXIT = 1
    }
}
