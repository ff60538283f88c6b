/*
 * Stand-in for org.wlf.filedownloader.FileDownloader of the FileDownloader library (not served
 * here): init keeps the configuration and makes the download folder; release drops it.
 */
package org.wlf.filedownloader;

import java.io.File;

public final class FileDownloader {

    private static FileDownloadConfiguration configuration;

    private FileDownloader() {
    }

    public static synchronized void init(FileDownloadConfiguration configuration) {
        if (configuration.getFileDownloadDir() != null) {
            new File(configuration.getFileDownloadDir()).mkdirs();
        }
        FileDownloader.configuration = configuration;
    }

    public static synchronized void release() {
        configuration = null;
    }
}
