/*
 * Reads a media file's duration metadata, which the Android key reports in milliseconds. Any
 * exception, including one from a missing value, yields null, and the retriever is released in
 * every case.
 */
package com.xh.subject.util

import android.media.MediaMetadataRetriever

object MediaMetaInfoUtil {
    fun getDuration(uri: String): Long? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(uri)
            val time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return time.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever.release()
        }
        return null
    }
}
