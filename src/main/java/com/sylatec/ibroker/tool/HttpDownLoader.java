package com.sylatec.ibroker.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder of the external storage. Call it off the main thread.
 */
public class HttpDownLoader {

    /**
     * @param dir folder under the external storage, e.g. "ibrokerCOFVideo/"
     * @return 0 when the file was written, -1 when the download failed
     */
    public int downfile(String urlStr, String dir, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        File file = new File(folder, fileName);
        HttpURLConnection conn = null;
        try {
            // mkdirs returns false when the folder already exists, so its result is not checked. A
            // real failure shows up when the file is opened.
            folder.mkdirs();
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // An HTTP error status makes getInputStream throw, so that case also ends as -1.
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return 0;
        } catch (Exception e) {
            // Removes a partly written file so a failure never leaves a truncated file under that
            // name.
            file.delete();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
