/*
 * Compresses a bitmap as JPEG at quality 90 into the file at path, creating missing parent folders
 * first. Failures are logged, not thrown.
 */
package com.sylatec.ibroker.ilvb;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture (a live room's cover) to a file as JPEG.
 */
public class ImageUtil {

    public void saveImage(Bitmap bitmap, String path) {
        File file = new File(path);
        // A bare file name has no parent, so mkdirs is skipped.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("ImageUtil", "saveImage " + path, e);
        } finally {
            // out is still null when opening the file failed, so only an opened stream is closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("ImageUtil", "close " + path, e);
                }
            }
        }
    }
}
