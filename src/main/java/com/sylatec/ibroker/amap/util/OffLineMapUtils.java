/*
 * Returns an offline map folder path on external storage ending in a slash, creating both
 * directory levels as needed, or an empty string when storage is not mounted.
 */
package com.sylatec.ibroker.amap.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {
	public static String getSdCacheDir(Context context) {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File sdDir = android.os.Environment.getExternalStorageDirectory();
			File file = new File(sdDir, "amapsdk");
			if (!file.exists()) {
				file.mkdir();
			}
			file = new File(file, "offlineMap");
			if (!file.exists()) {
				file.mkdir();
			}
			return file.toString() + "/";
		}
		return "";
	}

}
