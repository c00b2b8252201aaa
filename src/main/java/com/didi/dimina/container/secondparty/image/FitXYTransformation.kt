/*
 * Stretches a bitmap as a Glide transformation so it exactly fills the requested output size,
 * scaling width and height independently and ignoring aspect ratio. The disk cache key includes a
 * fixed identifier for this transformation.
 */
package com.didi.dimina.container.secondparty.image

import android.graphics.Bitmap
import android.graphics.Matrix

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * 图片缩放的 Transform 实现（fitxy 模式）
 */
class FitXYTransformation : BitmapTransformation() {
    companion object {
        private val ID = FitXYTransformation::class.java.simpleName
        private val ID_BYTES = ID.toByteArray()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Only the class-name bytes are written, so every instance adds the same key.
        messageDigest.update(ID_BYTES)
    }

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap,
        outWidth: Int, outHeight: Int
    ): Bitmap {
        val matrix = Matrix()
        // A 200x100 source with a 100x100 target scales by 0.5 horizontally and 1.0 vertically.
        matrix.postScale(
            outWidth.toFloat() / toTransform.width,
            outHeight.toFloat() / toTransform.height
        )
        // Passing true applies filtering while scaling.
        val bitmap = Bitmap.createBitmap(
            toTransform,
            0,
            0,
            toTransform.width,
            toTransform.height,
            matrix,
            true
        )
        return bitmap
    }
}
