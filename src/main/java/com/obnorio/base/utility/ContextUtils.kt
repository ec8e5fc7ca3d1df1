package com.obnorio.base.utility

import android.content.Context
import android.net.ConnectivityManager

object ContextUtils {

    /**
     * An ad can't load without a connected network.
     */
    fun shouldShowAds(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
