/*
 * Copies a URL's response body into the given file over a blocking HttpURLConnection, on the
 * caller's thread. On Android it must run off the main thread, where network access throws
 * NetworkOnMainThreadException.
 */
package com.bradetec.other;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * Fetches url into file, on the calling thread, and returns the file.
     */
    public static File DownloadFile(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // Writes the stream in 8 KB chunks until read returns -1 at the end of the body.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (IOException e) {
            // After any I/O error the trace is printed and the same File is still returned, which
            // may then be empty, partial or never created.
            e.printStackTrace();
        }
        return file;
    }
}
