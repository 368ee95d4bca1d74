// Stand-in (stubs/) for the libzxing scanner screen (a camera): answers at once with the text in
// nextScan (set by a test; used once) as RESULT_OK and extra "result", or RESULT_CANCELED when it
// is null, and finishes.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** The text the next scan reads; cleared when a scan uses it. */
    public static String nextScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = nextScan;
        nextScan = null;
        if (scanned != null) {
            Intent data = new Intent();
            data.putExtra("result", scanned);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
