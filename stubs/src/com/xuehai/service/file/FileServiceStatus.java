// Stand-in for the launcher platform's file-service library: request types of the file service.
package com.xuehai.service.file;

/**
 * Requests handed to {@link com.xuehai.service.box.BoxServer}.
 */
public class FileServiceStatus {

    /** Kinds of files the school box caches. */
    public enum FileType {
        QUESTION_BANK
    }

    /** Download {@code url} into the file {@code path}. */
    public static class DownRequest {
        private final String url;
        private final String path;

        public DownRequest(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }
    }

    /** Ask for the address a source url is served from. */
    public static class TransformRequest {
        private final String url;
        private FileType type;

        public TransformRequest(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public FileType getType() {
            return type;
        }

        public void setType(FileType type) {
            this.type = type;
        }
    }
}
