package com.ixtazo.plugins.localnotifications.helper

import android.graphics.Bitmap

interface OSLCNOImageHelperInterface {
    /**
     * Returns null when the image can't be loaded or decoded.
     */
    fun getBitmapFromUrl(imageUrl: String): Bitmap?
}
