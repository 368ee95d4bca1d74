// Stand-in (stubs/) for the chat SDK's path helper: the image, voice and video folders under the app's files dir
// (set when the chat client is initialised) or, before that, under java.io.tmpdir.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private volatile File baseDir = new File(System.getProperty("java.io.tmpdir"), "chat");

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Called by EMClient.init: the folders go under the app's files dir. */
    public void initDirs(Context context) {
        if (context != null && context.getFilesDir() != null) {
            baseDir = new File(context.getFilesDir(), "chat");
        }
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    public File getVideoPath() {
        return folder("video");
    }

    private File folder(String name) {
        File dir = new File(baseDir, name);
        dir.mkdirs();
        return dir;
    }
}
