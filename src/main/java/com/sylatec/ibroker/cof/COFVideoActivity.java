/*
 * Starts the system video recorder with a ten-second limit and turns the outcome into this
 * activity's result. A found file path is returned under "filePath" with RESULT_OK. A missing
 * recorder app, a cancelled recording or a path that cannot be found gives RESULT_CANCELED without
 * it. pathOf resolves the returned URI, and answer sets the result and finishes.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Records a short video with the device's camera and returns its path as "filePath"; a cancelled recording
 * returns no path.
 */
public class COFVideoActivity extends Activity {

    /**
     * The only request this activity starts, so onActivityResult does not check the request code.
     */
    private static final int RECORD_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT is given in seconds.
        record.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        // Without an app that handles the capture intent, startActivityForResult would throw, so
        // the caller gets a cancelled result at once.
        if (record.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(record, RECORD_VIDEO);
        } else {
            answer(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = pathOf(data.getData());
        }
        answer(path);
    }

    private String pathOf(Uri uri) {
        // A file URI already holds the path. Any other scheme is looked up in the media store's
        // DATA column, and a null cursor or an empty result gives null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when reading it throws.
            cursor.close();
        }
    }

    /** The circle screen reads the result's extras, so they are always there. */
    private void answer(String path) {
        Bundle extras = new Bundle();
        if (path != null) {
            extras.putString("filePath", path);
        }
        setResult(path != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(extras));
        finish();
    }
}
