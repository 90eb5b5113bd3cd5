/*
 * Stand-in for FFmpegMediaMetadataRetriever (wseemann), whose FFmpeg native code cannot load on
 * the JVM. It hands on to android.media.MediaMetadataRetriever: a remote URL goes in with empty
 * headers (the path form takes only local files), and FFmpeg's key "duration" reads Android's
 * duration key, in milliseconds.
 */
package wseemann.media;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class FFmpegMediaMetadataRetriever {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            retriever.setDataSource(path, new HashMap<String, String>());
        } else {
            retriever.setDataSource(path);
        }
    }

    public String extractMetadata(String key) {
        if ("duration".equals(key)) {
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        // Every key but "duration" gives null here, unlike FFmpegMediaMetadataRetriever, which
        // also returns other FFmpeg metadata such as title or artist.
        return null;
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
