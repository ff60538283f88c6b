/*
 * Stand-in for org.wlf.filedownloader.FileDownloadConfiguration of the FileDownloader library
 * (not served here): only the builder calls MainApplicationLike makes. It keeps the values.
 */
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    private final Context context;
    private final String fileDownloadDir;
    private final int downloadTaskSize;
    private final int retryDownloadTimes;

    private FileDownloadConfiguration(Builder builder) {
        context = builder.context;
        fileDownloadDir = builder.fileDownloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
    }

    String getFileDownloadDir() {
        return fileDownloadDir;
    }

    public static class Builder {
        private final Context context;
        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder configFileDownloadDir(String fileDownloadDir) {
            this.fileDownloadDir = fileDownloadDir;
            return this;
        }

        public Builder configDownloadTaskSize(int downloadTaskSize) {
            this.downloadTaskSize = downloadTaskSize;
            return this;
        }

        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            this.retryDownloadTimes = retryDownloadTimes;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
