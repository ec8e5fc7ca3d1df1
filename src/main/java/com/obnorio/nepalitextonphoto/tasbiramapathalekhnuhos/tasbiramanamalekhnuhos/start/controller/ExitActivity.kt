/*
 * Shows an exit screen that puts an AppStoreFragment in the container view and, depending on the
 * ad mode, a bottom banner ad. onCreate sets up the layout, the fragment and the ad, and onStart
 * attaches the banner to the adBottom frame each time the screen becomes visible. exit and back
 * return RESULT_OK or RESULT_CANCELED to the caller before finishing. The banner is released on
 * exit and in onDestroy. Views are found through an id-to-view cache that is created on first use.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import com.obnorio.base.ads.banner.BannerAd
import com.obnorio.base.apps.controller.AppStoreFragment
import com.obnorio.base.settings.AdSettings
import com.obnorio.base.utility.ContextUtils
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.App
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R
import java.util.HashMap

class ExitActivity : AppCompatActivity() {


    /**
     * Set only in setupAds, when the ad mode and ContextUtils both allow ads. It stays null
     * otherwise, so onStart, exit and onDestroy skip it.
     */
    private var bannerAd: BannerAd? = null
    private var mViewCache: HashMap<Int, View>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        val actionBar = getSupportActionBar()
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.exit))
        }

        val appStoreFragment = AppStoreFragment()
        val fm = getSupportFragmentManager()
        val ft = fm.beginTransaction()
        ft.replace(R.id.container, appStoreFragment)
        ft.commit()

        setupAds()
    }

    private fun setupAds() {
        // The bottom banner is only used in ad modes 0 and 1
        when (AdSettings.getInstance().adMode) {
            0, 1 -> {
                if (ContextUtils.shouldShowAds(this)) {
                    // This makes the banner frame visible; the banner is attached later in
                    // onStart, which runs after onCreate.
                    val adBottom = getCachedView(R.id.adBottom) as FrameLayout
                    adBottom.visibility = View.VISIBLE
                    val app = getApplication() as App
                    bannerAd = app.createBannerAd(this)
                }
            }
            else -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (bannerAd != null) {
            bannerAd!!.attach(getCachedView(R.id.adBottom) as FrameLayout, this)
        }
    }

    fun exit(view: View) {
        if (getCachedView(R.id.adBottom) != null) {
            val adBottom = getCachedView(R.id.adBottom) as FrameLayout
            if (adBottom.childCount > 0) {
                adBottom.removeAllViews()
            }
        }
        setResult(Activity.RESULT_OK, Intent())
        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
        finish()
    }

    fun back(view: View) {
        // Reports cancellation. Unlike exit, it leaves the banner frame as it is, and the ad is
        // released only in onDestroy.
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    override fun onBackPressed() {
        if (getCachedView(R.id.adBottom) != null) {
            val adBottom = getCachedView(R.id.adBottom) as FrameLayout
            if (adBottom.childCount > 0) {
                adBottom.removeAllViews()
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (bannerAd != null) {
            bannerAd!!.destroy()
            // Cleared so the activity no longer holds a destroyed ad.
            bannerAd = null
        }
        super.onDestroy()
    }

    // Looks up a view by id, remembering it for later calls
    fun getCachedView(resId: Int): View? {
        if (mViewCache == null) {
            mViewCache = HashMap()
        }
        // A cache miss falls through to findViewById. A null result is not cached, so a missing id
        // is looked up again on every call.
        var v = mViewCache!![resId]
        if (v == null) {
            v = findViewById(resId)
            if (v != null) {
                mViewCache!!.put(resId, v)
            }
        }
        return v
    }
}
