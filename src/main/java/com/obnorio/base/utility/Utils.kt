package com.obnorio.base.utility

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object Utils {

    /**
     * A url without a scheme gets "http://" put before it, so that URL(...) accepts it.
     */
    fun formatUrl(url: String): String {
        return if (url.contains("://")) url else "http://$url"
    }

    /**
     * The id of the drawable of that name in the app's package, or 0 when there is none.
     */
    fun getResourceId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    /**
     * Decodes at the largest power-of-two sample size that keeps both sides at least the
     * requested size; the bounds are read first, then the bitmap.
     */
    fun decodeSampledBitmap(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // This first pass fills only outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)
        var inSampleSize = 1
        // For 480x270 and 240x134: 240>=240 and 135>=134 give 2; at 4, 120<240 stops.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
            inSampleSize *= 2
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(res, resId, options)
    }
}
