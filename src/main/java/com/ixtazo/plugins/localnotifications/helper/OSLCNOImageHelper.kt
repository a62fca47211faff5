package com.ixtazo.plugins.localnotifications.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.net.URL

class OSLCNOImageHelper : OSLCNOImageHelperInterface {

    /**
     * This blocks while the image downloads, so it must not be called on the main thread.
     */
    override fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        return try {
            URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            Log.e("getBitmapFromUrl", "Error to load image: $imageUrl", e)
            null
        }
    }
}
