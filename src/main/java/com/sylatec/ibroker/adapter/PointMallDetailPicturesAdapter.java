/*
 * Shows a list of picture addresses, one legacy_picture_item row each, loading each address into
 * the row's image view through the image loader. setData turns null into an empty list and
 * redraws.
 */
package com.sylatec.ibroker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail pictures of a mall item, one under the other.
 */
public class PointMallDetailPicturesAdapter extends BaseAdapter {

    /**
     * Never null: it starts empty and setData substitutes an empty list for null, so getCount
     * always has a list to size.
     */
    private List<String> pictures = new ArrayList<String>();

    public void setData(List<String> pictures) {
        this.pictures = pictures == null ? new ArrayList<String>() : pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public String getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.legacy_picture_item, parent, false);
        }
        // The image view is found again on each bind.
        Tools.displayImageByImageLoader(pictures.get(position), (ImageView) convertView.findViewById(R.id.legacy_picture));
        return convertView;
    }
}
