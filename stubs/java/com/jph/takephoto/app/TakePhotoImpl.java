// Stand-in (stubs/) for the TakePhoto library's picker: starts no camera or gallery; each pick
// hands back, on the main looper, the picture file in nextPicture (set by a test: the file the user
// picked; used once) or else a small PNG written to the cache dir.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.model.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoImpl implements TakePhoto {

    /** The file the next pick returns; cleared when a pick uses it. */
    public static File nextPicture;

    private static int written;

    private final Activity activity;
    private final TakeResultListener listener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        deliver();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        deliver();
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        deliver();
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        deliver();
    }

    /** Ignored: the picture is handed back as it is, so its compressed path is its original path. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /** No camera or gallery activity is started, so no result comes back here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File picture = nextPicture;
                nextPicture = null;
                try {
                    if (picture == null) {
                        picture = writeCachePicture();
                    }
                    listener.takeSuccess(TResult.of(TImage.of(picture.getAbsolutePath())));
                } catch (IOException e) {
                    listener.takeFail(TResult.of(null), e.getMessage());
                }
            }
        });
    }

    private File writeCachePicture() throws IOException {
        written++;
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + "_" + written + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
