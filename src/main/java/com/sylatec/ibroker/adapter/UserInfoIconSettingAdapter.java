/*
 * Shows the pictures of one folder and loads each one from a local file. getItem gives the full
 * path, which is what a picker needs.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

/**
 * The pictures of one folder, to pick a new avatar from. The folder path and the file names are kept apart; an item
 * is the picture's full path.
 */
public class UserInfoIconSettingAdapter extends BaseAdapter {

    private Context context;
    private List<String> imgNames;
    private String dirPath;

    public UserInfoIconSettingAdapter(Context context, List<String> imgNames, String dirPath) {
        this.context = context;
        this.imgNames = imgNames;
        this.dirPath = dirPath;
    }

    @Override
    public int getCount() {
        return imgNames.size();
    }

    @Override
    public String getItem(int position) {
        // Joins the folder and the name with a slash: dirPath "/x" and name "a.jpg" give
        // "/x/a.jpg".
        return dirPath + "/" + imgNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false takes the parent's layout params without
            // attaching the row. The AdapterView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.legacy_picture_item, parent, false);
        }
        ImageView picture = (ImageView) convertView.findViewById(R.id.legacy_picture);
        // The placeholder is set first, so a recycled cell does not keep its old picture until the
        // loader replaces it.
        picture.setImageResource(R.mipmap.picture_no);
        Tools.displayImageByImageLoader("file://" + getItem(position), picture);
        return convertView;
    }
}
