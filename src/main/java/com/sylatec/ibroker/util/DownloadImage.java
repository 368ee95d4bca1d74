/*
 * Downloads one image URL on a background thread into the app's pictures directory, or its
 * internal files directory when no external one is available. It then reports the saved path or a
 * failure in a toast on the main thread. doInBackground returns the file, or null on any failure,
 * and onPostExecute picks the message from that.
 */
package com.sylatec.ibroker.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片：把给出地址的图片存到本应用的图片目录，完成后提示保存位置或失败。
 */
public class DownloadImage extends AsyncTask<String, Void, File> {
	private Context context;

	public DownloadImage(Context context) {
		// The application context is kept so the task does not hold on to an activity that may be
		// gone when it finishes.
		this.context = context.getApplicationContext();
	}

	@Override
	protected File doInBackground(String... params) {
		String url = params[0];
		// The name is everything after the last slash, query string included. A URL ending in "/"
		// gets a generated name.
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = Tools.getRandomFileName() + ".jpg";
		}
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as failure and leaves no file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			dir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				// Copies until read returns -1 at the end of the stream. An existing file with the
				// same name is overwritten.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file != null) {
			ToastShowUtils.show(context, "图片已保存到" + file.getAbsolutePath(), 5);
		} else {
			ToastShowUtils.show(context, "图片下载失败", 3);
		}
	}
}
