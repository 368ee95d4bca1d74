package com.sylatec.ibroker.util;

import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * Starts TakePhoto picks with the app's settings: pictures are compressed (at most 200 KB and
 * 800 px), portraits are cropped square, and the result reaches the screen's TakeResultListener.
 * Each method takes the picture from the camera or from the gallery.
 */
public class TakePictureUtil {

    /**
     * 200 KB in bytes, 204800.
     */
    private static final int MAX_SIZE = 200 * 1024;
    private static final int MAX_PIXEL = 800;

    /** A square crop from the camera (camera true) or the gallery (camera false). */
    public void takePicture(TakePhoto takePhoto, boolean camera) {
        pick(takePhoto, camera, squareCrop());
    }

    /** The camera, uncropped. */
    public void takePicture2(TakePhoto takePhoto) {
        pick(takePhoto, true, null);
    }

    /** The gallery, uncropped. */
    public void takePicture20(TakePhoto takePhoto) {
        pick(takePhoto, false, null);
    }

    /** The camera, cropped to a wide 16:9 picture (a page background). */
    public void takePicture22(TakePhoto takePhoto) {
        pick(takePhoto, true, new CropOptions.Builder().setAspectX(16).setAspectY(9)
                .setWithOwnCrop(true).create());
    }

    /** A square crop from the camera (camera true) or the gallery (camera false). */
    public void takePicture3(TakePhoto takePhoto, boolean camera) {
        pick(takePhoto, camera, squareCrop());
    }

    /** A square crop from the camera (camera true) or the gallery (camera false), for avatars. */
    public void takePicture30(TakePhoto takePhoto, boolean camera) {
        // A fixed 800x800 output rather than an aspect ratio, so the avatar always has the same
        // size.
        pick(takePhoto, camera, new CropOptions.Builder().setOutputX(MAX_PIXEL).setOutputY(MAX_PIXEL)
                .setWithOwnCrop(true).create());
    }

    private static CropOptions squareCrop() {
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
    }

    private static void pick(TakePhoto takePhoto, boolean camera, CropOptions crop) {
        // Compression is set again on every pick, so each pick uses these limits.
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(MAX_SIZE)
                .setMaxPixel(MAX_PIXEL).create(), false);
        // A millisecond timestamp names the file, so each pick gets a new name unless two start in
        // the same millisecond.
        Uri output = Uri.fromFile(outputFile());
        if (camera) {
            if (crop != null) {
                takePhoto.onPickFromCaptureWithCrop(output, crop);
            } else {
                takePhoto.onPickFromCapture(output);
            }
        } else {
            if (crop != null) {
                takePhoto.onPickFromGalleryWithCrop(output, crop);
            } else {
                takePhoto.onPickFromGallery();
            }
        }
    }

    private static File outputFile() {
        // A "temp" folder at the root of external storage, shared by every pick.
        File dir = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
