/*
 * Collects stateless helpers that the rest of the app calls directly: density conversion, bitmap
 * encoding and rotation, Base64 round trips, input checks, keyboard control, package queries, a
 * region tree read from an asset, and text share intents. State kept by this class is the cached
 * province list and one Random. getRegionalismByName loads the region list through getProvinceList
 * itself, so callers need no setup. Every method here that starts an activity adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as the platform requires for such a
 * context.
 */
package com.sylatec.ibroker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.model.City;
import com.sylatec.ibroker.model.District;
import com.sylatec.ibroker.model.Province;
import com.sylatec.ibroker.model.Regionalism;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers used all over the app: units, images, keyboard, Base64, checks of user input,
 * version and package queries, the region tree and plain share intents.
 */
public class Tools {

    /** Asset that holds the region tree (a JSON array of provinces, each with cities and districts). */
    public static final String REGIONALISM_ASSET = "regionalism.json";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Multiplied position by position with the first 17 digits of an 18-digit number in
     * isIDCardNum.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, so a remainder of 2 expects the letter X.
     */
    private static final String ID_CHECK_CODES = "10X98765432";
    /**
     * Shared by getRandomFileName; java.util.Random is thread-safe, so concurrent callers only
     * contend on it.
     */
    private static final Random RANDOM = new Random();

    /**
     * Set after the first successful load in getProvinceList; it stays null after a failed load,
     * so the next call retries.
     */
    private static List<Province> provinces;

    // ---------------------------------------------------------------- units

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest value for positive input: 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 28 px at density 2.75 is about 10.18, which gives 10.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // ---------------------------------------------------------------- images

    /** Shows the image at uri in imageView through Universal-Image-Loader, set up on first use if needed. */
    public static void displayImageByImageLoader(String uri, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        // Set up once with the library defaults on the application context, so the global loader
        // does not keep the view's activity.
        if (!loader.isInited()) {
            Context context = imageView.getContext().getApplicationContext();
            loader.init(ImageLoaderConfiguration.createDefault(
                    context != null ? context : imageView.getContext()));
        }
        loader.displayImage(uri, imageView);
    }

    /** Draws a view (laid out at its wrapped size when it has none) into a new bitmap. */
    public static Bitmap convertViewToBitmap(View view) {
        // A view not yet laid out, or waiting for a new layout, is measured without limits and
        // laid out at its wrapped size, so a view that is off screen can still be drawn.
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || view.isLayoutRequested()) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // At least 1x1, because createBitmap rejects a zero width or height.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        // ARGB_8888 keeps any transparency the view draws, at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** JPEG-encodes a bitmap and returns it as Base64 text; "" for no bitmap. */
    public static String bitmap2BaseArray(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, and any alpha is lost because JPEG has none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes Base64 image text; null when it is no image. */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        try {
            // DEFAULT accepts line breaks in the input. Malformed Base64 raises
            // IllegalArgumentException, and bytes that are not an image make decodeByteArray
            // return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Lowers the JPEG quality until the picture is at most 100 KB, then decodes it again. */
    public static Bitmap compressImage(Bitmap image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps from 100 down by 10 and stops at 10 even if the picture is still larger.
        // out.size()/1024 counts whole kilobytes, so 100 KB plus 1023 bytes still passes.
        while (out.size() / 1024 > 100 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        // The result is a fresh decode of the compressed bytes, so it carries the JPEG loss; the
        // input bitmap is left as it was.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        out.close();
        return bitmap;
    }

    /** The rotation (0, 90, 180 or 270) that the picture's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; mirrored orientations and unknown values
            // give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF data cannot be read is treated as unrotated.
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // postRotate turns about the origin, and createBitmap with filtering shifts the result
        // back into view, so a 90 or 270 turn swaps width and height. A new bitmap is returned and
        // the input is kept.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A frame of the video file, or null when it cannot be read. */
    public static Bitmap getVideoThumbnail(String filePath) {
        try {
            // createVideoThumbnail can also return null itself when no frame can be extracted.
            return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- Base64 and text

    /** The whole file as Base64 text. */
    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        FileInputStream in = new FileInputStream(file);
        try {
            // Pre-sized to the file length, or at least 16 bytes, so the buffer does not have to
            // regrow while reading.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(16, file.length()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP gives one line without newlines, the same form the other encoders here
            // produce.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    public static String stringToBase64(String text) {
        // Null gives "" rather than an exception, like base64ToString.
        if (text == null) {
            return "";
        }
        // Always UTF-8, so base64ToString reverses it exactly.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** Decodes Base64 text as UTF-8; text that is not Base64 comes back unchanged. */
    public static String base64ToString(String base64) {
        if (base64 == null) {
            return "";
        }
        try {
            // Bytes that are not valid UTF-8 become replacement characters rather than an error.
            return new String(Base64.decode(base64, Base64.DEFAULT), UTF8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    /** The strings as a JSON array, e.g. ["a","b"]. */
    public static String getJsonData(List<String> list) {
        // A null list is sent as "[]"; JSONArray escapes quotes and backslashes inside the
        // strings.
        return new JSONArray(list == null ? new ArrayList<String>() : list).toString();
    }

    /** The strings joined with commas, e.g. "a,b,c". */
    public static String stringArrayToString(String[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                // A null element appears as the word null.
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /** The number as shown in headings, e.g. 1 gives "1". */
    public static String intConvertString(int number) {
        return String.valueOf(number);
    }

    /** A file name made of the time and three random digits, e.g. "20240101120000123". */
    public static String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // nextInt(900) gives 0..899, and adding 100 gives 100..999, so the name always has 14 + 3
        // = 17 characters.
        return time + (100 + RANDOM.nextInt(900));
    }

    // ---------------------------------------------------------------- checks

    /** A mainland resident ID number: 15 digits, or 17 digits and a check digit (0-9 or X). */
    public static boolean isIDCardNum(String id) {
        if (id == null) {
            return false;
        }
        String s = id.trim();
        // The 15-digit form has a two-digit year at positions 6..11, so "19" is prefixed; e.g.
        // 800101 there is checked as 19800101. This form has no check digit.
        if (s.matches("[1-9]\\d{14}")) {
            return isValidBirthDate("19" + s.substring(6, 12));
        }
        if (!s.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        // Positions 6..13 hold the full eight-digit birth date.
        if (!isValidBirthDate(s.substring(6, 14))) {
            return false;
        }
        // Weighted sum of the first 17 digits; its remainder modulo 11 picks the expected last
        // character, and toUpperCase lets a lowercase x match.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isValidBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as 19800230 instead of rolling them over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Years before 1900 and birth dates later than now are refused.
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String number) {
        // Only the shape is checked after trimming: a 1 followed by ten digits.
        return number != null && number.trim().matches("1\\d{10}");
    }

    /** Whole number text that fits in an int. */
    public static boolean isInteger(String text) {
        // The regex rules out inner spaces, decimals and empty text; parseInt then rejects values
        // beyond the int range, e.g. "2147483648".
        if (text == null || !text.trim().matches("[-+]?\\d+")) {
            return false;
        }
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- keyboard

    /** Hides the soft keyboard of the main screen (the other version's fragments live in it). */
    public static void hideKeyboardIfActive() {
        // When MainActivity.instance is null, the overload returns without doing anything.
        hideKeyboardIfActive(MainActivity.instance);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboardIfActive(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument tells whether any view is served by the input method; when
        // none is, there is nothing to hide.
        if (imm == null || !imm.isActive()) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            // Without a focused view, the decor view's token is used so the window's keyboard
            // still closes.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (activity.getWindow() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void hideKeyboardActivity(Activity activity) {
        hideKeyboardIfActive(activity);
    }

    /** "open" shows the soft keyboard for the view; "close" hides it. */
    public static void KeyBoard(View view, String status) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if ("open".equals(status)) {
            // Focus is requested first, because showSoftInput acts on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the view's soft keyboard shortly after (on the view's thread). */
    public static void TimerHideKeyboard(final View view) {
        // Posted with a 10 ms delay, so it runs after work already queued on the view's thread,
        // such as a focus change.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }, 10);
    }

    // ---------------------------------------------------------------- app and device

    /** The app's version name, or null when it cannot be read. */
    public static String getVersion(Context context) {
        try {
            // Flags 0 fetch only the basic package data, which already includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's label. */
    public static String getSoftwareName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel falls back to the package name when the app sets no label.
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Calls the number (or opens the dialler with it when the app may not place calls). */
    public static void isCallPhone(Context context, String phoneNumber) {
        // Without CALL_PHONE the intent becomes ACTION_DIAL, which only fills in the dialler and
        // needs no permission. A null number opens an empty tel: link.
        boolean mayCall = context.checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + (phoneNumber == null ? "" : phoneNumber)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens navigation to the point in the AMap app (its androidamap://navi link). */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiName,
                                        String lat, String lon, String dev, String style) {
        // Only sourceApplication and poiname are URL-encoded; lat, lon, dev and style are appended
        // as given, so they must already be URL-safe.
        StringBuilder sb = new StringBuilder("androidamap://navi?sourceApplication=")
                .append(Uri.encode(sourceApplication == null ? "" : sourceApplication));
        if (poiName != null && poiName.length() > 0) {
            sb.append("&poiname=").append(Uri.encode(poiName));
        }
        sb.append("&lat=").append(lat).append("&lon=").append(lon)
                .append("&dev=").append(dev).append("&style=").append(style);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Pinned to one package, so startActivity throws ActivityNotFoundException when that app
        // is absent; isAppInstalled can be checked first.
        intent.setPackage("com.autonavi.minimap");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- region tree

    /** The provinces from the asset regionalism.json (empty when the asset is missing). */
    public static synchronized List<Province> getProvinceList(Context context) {
        // Synchronized so that concurrent first calls parse the asset only once.
        if (provinces == null) {
            List<Province> list = null;
            try {
                InputStream in = context.getAssets().open(REGIONALISM_ASSET);
                Reader reader = new InputStreamReader(in, UTF8);
                try {
                    list = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
                    }.getType());
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                LogUtils.v("Tools: no region data: " + e.getMessage());
            } catch (RuntimeException e) {
                LogUtils.v("Tools: bad region data: " + e.getMessage());
            }
            // On failure an empty list is returned but not cached, so a later call tries the asset
            // again.
            if (list == null) {
                return new ArrayList<Province>();
            }
            provinces = list;
        }
        return provinces;
    }

    /**
     * The deepest named level: the province when cityName is null, the city when districtName is
     * null, else the district. Null when a given name is not found.
     */
    public static Regionalism getRegionalismByName(Context context, String provinceName,
                                                   String cityName, String districtName) {
        // Only the first province with a matching name is searched. If the city or district is not
        // found under it, the method returns null rather than trying a later province of the same
        // name.
        for (Province province : getProvinceList(context)) {
            // A null provinceName matches nothing, so the whole lookup returns null.
            if (provinceName == null || !provinceName.equals(province.getProvinceName())) {
                continue;
            }
            if (cityName == null) {
                return province;
            }
            if (province.getCityBasic() == null) {
                return null;
            }
            for (City city : province.getCityBasic()) {
                if (!cityName.equals(city.getCityName())) {
                    continue;
                }
                if (districtName == null) {
                    return city;
                }
                if (city.getDistrictBasic() == null) {
                    return null;
                }
                for (District district : city.getDistrictBasic()) {
                    if (districtName.equals(district.getDistrictName())) {
                        return district;
                    }
                }
                return null;
            }
            return null;
        }
        return null;
    }

    // ---------------------------------------------------------------- sharing (plain send intents)

    public static void startQQShare(Context context, String title, String titleUrl, String text,
                                    String imageUrl, String imagePath) {
        // The title link and the image URL are sent as lines of text, not as attachments.
        startShare(context, "分享到QQ", title, text, titleUrl, imageUrl);
    }

    public static void startQzoneShare(Context context, String title, String titleUrl, String text,
                                       String imageUrl, String imagePath, String site, String siteUrl) {
        // Falls back to siteUrl when titleUrl is null.
        startShare(context, "分享到QQ空间", title, text, titleUrl != null ? titleUrl : siteUrl, imageUrl);
    }

    public static void startWechatShare(Context context, String title, String text, String imageUrl,
                                        String imagePath, String filePath, String url) {
        startShare(context, "分享到微信", title, text, url, imageUrl);
    }

    public static void startSinaShare(Context context, String text, String imageUrl, String imagePath) {
        // No title is passed, so no subject is set; only the text and the image URL make up the
        // body.
        startShare(context, "分享到微博", null, text, null, imageUrl);
    }

    private static void startShare(Context context, String chooserTitle, String title, String text,
                                   String url, String imageUrl) {
        // Parts are joined with newlines in this fixed order, and null or empty parts are skipped;
        // e.g. title "T", text null and url "U" give "T\nU".
        StringBuilder body = new StringBuilder();
        appendLine(body, title);
        appendLine(body, text);
        appendLine(body, url);
        appendLine(body, imageUrl);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        // The chooser lists every app that accepts text/plain; chooserTitle is only its heading.
        Intent chooser = Intent.createChooser(send, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static void appendLine(StringBuilder sb, String part) {
        if (part == null || part.length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(part);
    }
}
