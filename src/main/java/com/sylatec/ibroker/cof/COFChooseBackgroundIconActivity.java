/*
 * Lists every picture path in the device's media store, newest first, in a three-column grid of
 * thumbnails. Tapping one returns its path under "choosePicPath" with RESULT_OK and closes the
 * screen. Leaving without a tap sets no result, so the caller gets Android's default
 * RESULT_CANCELED. The same list backs both the adapter and the click handler, so a position
 * always maps to the path that was shown.
 */
package com.sylatec.ibroker.cof;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one picture of the device (newest first) and returns its path as "choosePicPath".
 */
public class COFChooseBackgroundIconActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query runs on the main thread before the grid is built. A large library makes the
        // screen open more slowly.
        final List<String> pictures = devicePictures(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new PictureAdapter(this, pictures));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the path returned is
                // the tapped one.
                setResult(RESULT_OK, new Intent().putExtra("choosePicPath", pictures.get(position)));
                finish();
            }
        });
        setContentView(grid);
    }

    /** The paths of the pictures in the device's media store, newest first. */
    static List<String> devicePictures(Context context) {
        List<String> paths = new ArrayList<String>();
        // This reads only the DATA column, which holds a file path, sorted by DATE_ADDED
        // descending.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, which shows an empty grid rather than failing. The
        // cursor is closed once all rows have been read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /** A square thumbnail per picture path. */
    static class PictureAdapter extends ArrayAdapter<String> {

        PictureAdapter(Context context, List<String> paths) {
            super(context, 0, paths);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, keeping the size it was given when it was created.
            ImageView picture = (ImageView) convertView;
            if (picture == null) {
                picture = new ImageView(getContext());
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell is a third of the grid's width, for example 1080 px / 3 = 360 px.
                // Before layout the width is 0, and the height then falls back to WRAP_CONTENT.
                int side = parent.getWidth() / 3;
                picture.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                        side > 0 ? side : GridView.LayoutParams.WRAP_CONTENT));
            }
            Tools.displayImageByImageLoader("file://" + getItem(position), picture);
            return picture;
        }
    }
}
