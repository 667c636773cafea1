// Stand-in for the maker's common-core library: media file facts.
package com.xh.tingsd.commoncore.help;

import android.media.MediaMetadataRetriever;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class MediaHelper {
    /** The duration in milliseconds of the audio at {@code path} (a file path or url), read off the main thread. */
    public static Single<Long> getDuration(String path) {
        return Single.fromCallable(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    retriever.setDataSource(path, new java.util.HashMap<>());
                } else {
                    retriever.setDataSource(path);
                }
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration == null) {
                    throw new IllegalStateException("no duration: " + path);
                }
                return Long.parseLong(duration);
            } finally {
                retriever.release();
            }
        }).subscribeOn(Schedulers.io());
    }
}
