/*
 * Copies an image file into the device media store and then asks the media scanner to scan it.
 * savePhotoToMedia checks its inputs and inserts the image under a name taken from the path. It
 * then resolves the returned content URI back to a file path through getRealPathFromUri and
 * broadcasts that file with notifyPhotoMedia. Exceptions on this path are logged and turned into a
 * false result rather than thrown.
 */
package com.didi.dimina.container.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.didi.dimina.container.Dimina
import java.io.File

class ImageSaveUtil {
    companion object {
        private const val TAG = "ImageSaveUtil"

        @JvmStatic
        fun savePhotoToMedia(context: Context?, filePath: String): Boolean {
            if (context == null) {
                LogUtil.e(TAG, "savePhotoToMedia context is empty")
                return false
            }
            if (TextUtils.isEmpty(filePath)) {
                LogUtil.e(TAG, "savePhotoToMedia filePath is empty")
                return false
            }

            return try {
                // For "/sdcard/a/b.jpg" the last part after splitting on the separator, "b.jpg",
                // becomes the display name.
                val fileParts = filePath.split(File.separator.toRegex()).toTypedArray()
                val packageName = Dimina.getConfig().adapterConfig.wsgService.getPackageName(context)
                val fileName = if (fileParts.isNotEmpty())
                    fileParts[fileParts.size - 1]
                else
                "${packageName}_${System.currentTimeMillis()}.jpg"
                // insertImage copies the file into the store and returns a content URI string; an
                // empty result is treated as failure.
                val uriString = MediaStore.Images.Media.insertImage(context.contentResolver, filePath, fileName, null)
                if (TextUtils.isEmpty(uriString)) {
                    LogUtil.e(TAG, "savePhotoToMedia uriString is empty")
                    return false
                }
                // The content URI is mapped back to a filesystem path because the scan broadcast
                // needs a file URI.
                notifyPhotoMedia(File(getRealPathFromUri(Uri.parse(uriString), context)), context)

                true
            } catch (e: Exception) {
                LogUtil.e(TAG, "savePhotoToMedia Exception : ${e.message}")
                false
            }
        }

        /**
         * Reads the DATA column of the first row for the URI; if the query or lookup throws, the
         * exception is logged and an empty string is returned.
         */
        private fun getRealPathFromUri(contentUri: Uri?, context: Context): String {
            var result = ""
            try {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = context.contentResolver.query(contentUri!!, proj, null, null, null)
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                result = cursor.getString(column_index)
                cursor.close()

            } catch (e: Exception) {
                LogUtil.e(TAG, "getRealPathFromUri exception : ${e.message}")
            }
            return result
        }

        /**
         * Broadcasts the media-scanner scan action with the file's URI so the system scans that
         * file.
         */
        private fun notifyPhotoMedia(file: File, context: Context) {
            val intent = Intent()
            intent.action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE"
            intent.data = Uri.fromFile(file)
            context.sendBroadcast(intent)
        }
    }
}
