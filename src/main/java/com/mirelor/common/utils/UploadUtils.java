/*
 * Builds a multipart body by hand over HttpURLConnection on a new thread, then parses the JSON
 * reply and posts the result to the main looper. The user's sn is read on the calling thread
 * before the worker starts. Missing paths are skipped, and only the paths actually written are
 * reported back. Every failure, from network to JSON, ends in the same callback with success
 * false.
 */
package com.mirelor.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.mirelor.app.AppContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads files to the server as one multipart/form-data POST (the active user's "sn" and one part
 * "file0", "file1", ... per file that exists), off the UI thread. The listener hears the outcome on
 * the UI thread.
 */
public class UploadUtils {

    public interface OnUploadListener {
        /**
         * @param success whether the server took the files ("s" -200)
         * @param url     the upload address
         * @param file    the files that were sent
         * @param msg     the server's message, or the error
         */
        void onUploadSuccess(boolean success, String url, List<String> file, String msg);
    }

    private static final String BOUNDARY = "----MirelorUploadBoundary";

    public static void uploadFile(AppContext app, final String url, final ArrayList<String> files,
                                  final OnUploadListener listener) {
        // With no active user, sn is sent as an empty value; the field is never left out.
        final String sn = app.getActiveUser() == null ? "" : app.getActiveUser().getSn();
        // The handler is bound to the main looper, not the caller's, so the listener runs on the
        // UI thread even when uploadFile is called from a worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final List<String> sent = new ArrayList<String>();
                boolean success = false;
                String msg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    OutputStream out = conn.getOutputStream();
                    // Each part opens with "--" and the boundary, then its headers, a blank line
                    // and the value. The sn part always comes first.
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"sn\"\r\n\r\n" + sn + "\r\n")
                            .getBytes("UTF-8"));
                    for (String path : files) {
                        File file = new File(path);
                        if (!file.isFile()) {
                            // Paths that are not regular files are dropped without an error.
                            continue;
                        }
                        // The index is sent.size() before the add below, so the parts are numbered
                        // file0, file1, ... with no gaps. If the second path is missing, the third
                        // file goes out as file1.
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + sent.size() + "\"; filename=\""
                                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        copy(new FileInputStream(file), out);
                        // This CRLF ends the file's bytes before the next boundary line.
                        out.write("\r\n".getBytes("UTF-8"));
                        sent.add(path);
                    }
                    // The closing boundary ends with "--" to mark the end of the body. It is
                    // written even when no file existed, so such a request holds only sn.
                    out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // For codes of 400 and up the error stream is read instead, so a server error
                    // with a JSON body still gives its message.
                    copy(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream(), body);
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    // Success requires the s field to be exactly -200; a missing s reads as 0 and
                    // counts as failure.
                    success = json.optInt("s") == -200;
                    msg = json.optString("m");
                } catch (Exception e) {
                    // getMessage can be null, and String.valueOf turns that into the text "null".
                    msg = String.valueOf(e.getMessage());
                }
                // The values are copied into final locals because the anonymous Runnable can only
                // capture effectively final variables.
                final boolean ok = success;
                final String message = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadSuccess(ok, url, sent, message);
                    }
                });
            }
        }.start();
    }

    /**
     * Reads until end of stream, then closes only the input; the output stays open for the
     * caller's next write.
     */
    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
    }
}
