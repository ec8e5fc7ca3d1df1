// Stand-in for the banner ad: ads are a service that is not rebuilt. attach shows one plain
// placeholder bar with the word "Ad" in the container; destroy drops it.
package com.obnorio.base.ads.banner

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class BannerAd(activity: Activity) {

    private var view: TextView? = TextView(activity).apply {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F))
        height = (50 * activity.resources.displayMetrics.density).toInt()
    }

    fun attach(container: FrameLayout, activity: Activity) {
        val banner = view ?: return
        if (banner.parent === container)
            return
        container.addView(banner)
    }

    fun destroy() {
        (view?.parent as? FrameLayout)?.removeView(view)
        view = null
    }
}
