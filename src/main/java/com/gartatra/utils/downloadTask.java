/*
 * A thread that downloads a URL into filePath. It first probes with one request, and if the server
 * reports a length and Accept-Ranges of bytes, it splits the file into threadNum ranges fetched in
 * parallel into one preallocated file. Otherwise it streams the whole body over the probe
 * connection. run() returns only after every part thread has finished, and part failures are only
 * printed.
 */
package com.gartatra.utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载: downloads url to filePath, in threadNum byte ranges when the server accepts
 * ranges, else whole.
 */
public class downloadTask extends Thread {

    private String downloadUrl;
    private int threadNum;
    private String filePath;

    public downloadTask(String downloadUrl, int threadNum, String filePath) {
        this.downloadUrl = downloadUrl;
        this.threadNum = threadNum;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 ends the task with no file written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return;
            }
            // getContentLength returns -1 when the length is unknown, which forces the
            // single-stream path below.
            long fileSize = conn.getContentLength();
            boolean ranges = "bytes".equals(conn.getHeaderField("Accept-Ranges"));
            File file = new File(filePath);
            if (fileSize <= 0 || !ranges || threadNum <= 1) {
                // 整个下载
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                // Truncating first keeps older, longer content from remaining past the new data.
                raf.setLength(0);
                copy(conn.getInputStream(), raf);
                raf.close();
                conn.disconnect();
                return;
            }
            // The probe connection is closed unread in ranged mode, and each part opens its own
            // connection.
            conn.disconnect();

            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            // Preallocating to the full size lets each part write at its own offset in any order.
            raf.setLength(fileSize);
            raf.close();
            // This is a ceiling division. For 10 bytes over 3 threads, blockSize is 4 and the
            // ranges are 0-3, 4-7 and 8-9.
            long blockSize = (fileSize + threadNum - 1) / threadNum;
            Thread[] threads = new Thread[threadNum];
            for (int i = 0; i < threadNum; i++) {
                final long startPos = i * blockSize;
                final long endPos = Math.min(fileSize, startPos + blockSize) - 1;
                threads[i] = new Thread() {
                    @Override
                    public void run() {
                        // With more threads than needed, trailing ranges come out empty. For 5
                        // bytes over 4 threads, blockSize is 2, so thread 3 has start 6 and end 4
                        // and returns at once.
                        if (startPos > endPos) {
                            return;
                        }
                        try {
                            HttpURLConnection c = (HttpURLConnection) new URL(downloadUrl).openConnection();
                            c.setConnectTimeout(10000);
                            c.setReadTimeout(10000);
                            c.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                            // Each part opens its own RandomAccessFile, so its seek position is
                            // separate from the other threads' positions.
                            RandomAccessFile part = new RandomAccessFile(filePath, "rw");
                            part.seek(startPos);
                            copy(c.getInputStream(), part);
                            part.close();
                            c.disconnect();
                        } catch (Exception e) {
                            // A failed part is only logged. Its range keeps whatever bytes were
                            // there before, and the task still completes.
                            e.printStackTrace();
                        }
                    }
                };
                threads[i].start();
            }
            // Joining every thread makes run() finish only after all parts are done or have
            // failed.
            for (Thread t : threads) {
                t.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream to the file's current position in 4096-byte chunks. It closes the input
     * stream but leaves the file open for the caller to close.
     */
    private static void copy(InputStream is, RandomAccessFile raf) throws java.io.IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            raf.write(buffer, 0, len);
        }
        is.close();
    }
}
