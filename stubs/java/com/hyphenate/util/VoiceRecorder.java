// Stand-in (stubs/) for the chat SDK's voice recorder, a device: recording writes a short placeholder file in the voice
// folder, and the length is the time between start and stop, read from SystemClock (so a test can advance it).
package com.hyphenate.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {

    private final Handler handler;
    private boolean recording;
    private long startTime;
    private String voiceFilePath;

    /** The handler gets the microphone level (0 here) as the message's what, to animate the microphone. */
    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts a recording for chatUser; base is not used. Returns the file's path. */
    public synchronized String startRecording(String base, String chatUser, Context context) {
        discardRecording();
        startTime = SystemClock.elapsedRealtime();
        File file = new File(PathUtil.getInstance().getVoicePath(),
                (chatUser == null ? "voice" : chatUser) + System.currentTimeMillis() + ".amr");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write("#!AMR\n".getBytes("US-ASCII"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
        }
        voiceFilePath = file.getAbsolutePath();
        recording = true;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        return voiceFilePath;
    }

    /** Stops and returns the length in whole seconds (0 when not recording; a 0-second file is deleted). */
    public synchronized int stopRecoding() {
        if (!recording) {
            return 0;
        }
        recording = false;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds <= 0) {
            new File(voiceFilePath).delete();
        }
        return seconds;
    }

    /** Stops a running recording and deletes its file. */
    public synchronized void discardRecording() {
        if (recording) {
            recording = false;
            new File(voiceFilePath).delete();
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized String getVoiceFilePath() {
        return voiceFilePath;
    }
}
