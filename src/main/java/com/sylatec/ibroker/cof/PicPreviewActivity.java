/*
 * Shows full-screen an image decoded from the static base64 string, which a caller sets before
 * starting this activity; tapping the image or pressing back clears that string.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

public class PicPreviewActivity extends Activity {
	/**
	 * Read only once, in onCreate, so it must hold the image data before the activity starts; it
	 * is set to null on each exit path.
	 */
	public static String base64;

	ImageView avatarPreview;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_preview);
		avatarPreview = (ImageView) findViewById(R.id.pic_preview);
		Bitmap bitmap = Tools.base64ToBitmap(base64);
		avatarPreview.setImageBitmap(bitmap);
		avatarPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				base64 = null;
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			base64 = null;
		}
		return super.onKeyDown(keyCode, event);
	}

}
