/*
 * Sends one file plus text fields to a fixed URL as a multipart/form-data POST, then returns the
 * response body as UTF-8 text. Any exception, including an HTTP error status raised when reading
 * the response, makes it return null.
 */
package com.gartatra.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传语音文件: multipart POST of the file with its fields (eventId).
 */
public class Upload {

    public static final String UPLOAD_URL = "https://www.calendar-sync.example/upload/voice";

    /**
     * Returns the server's answer, or null when the upload failed.
     */
    public static String upload(Map<String, String> params, File file) {
        // The boundary includes the current time, so it differs between calls. It still must not
        // appear inside the file data.
        String boundary = "----gartatra" + System.currentTimeMillis();
        String end = "\r\n";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Each field becomes its own part, introduced by the boundary line and a blank line
            // after the header. The map must not be null, and neither may any value.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.writeBytes("--" + boundary + end);
                out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + end + end);
                // Values are written as UTF-8 bytes, because writeBytes keeps only the low byte of
                // each char and would garble non-ASCII text.
                out.write(entry.getValue().getBytes("UTF-8"));
                out.writeBytes(end);
            }
            out.writeBytes("--" + boundary + end);
            // The filename header goes through UTF-8 for the same reason, while the pure-ASCII
            // lines use writeBytes.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + end).getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream" + end + end);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            fis.close();
            // The CRLF ends the file part before the closing boundary, which adds two trailing
            // dashes.
            out.writeBytes(end + "--" + boundary + "--" + end);
            out.flush();
            out.close();

            // HttpURLConnection throws here for an error status, and the catch turns that into
            // null.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The 4096-byte upload buffer is reused to read the reply.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            conn.disconnect();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
