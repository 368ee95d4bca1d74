/*
 * Shows a project's FhFile pictures, each row holding one ImageView filled from the file's path.
 * The list starts empty and is replaced through setData, which does not redraw, so
 * notifyDataSetChanged is needed before new pictures appear. Rows are reused through a ViewHolder
 * tag, so the image view is looked up once per inflated row.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a project's pictures, one full-width picture per row.
 */
public class EstateAdvertisingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list so getCount returns 0 before any setData call.
     */
    private List<FhFile> list = new ArrayList<>();

    public EstateAdvertisingAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null list (no answer) empties the column.
     */
    public void setData(List<FhFile> list) {
        this.list = list != null ? list : new ArrayList<FhFile>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FhFile getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.estate_advertising_item, null);
            viewHolder = new ViewHolder();
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.estate_advertising_item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The default picture goes in first so a recycled row does not keep the previous picture
        // until the loader replaces it.
        viewHolder.picture.setImageResource(R.mipmap.default_large);
        Tools.displayImageByImageLoader(list.get(position).getFilePath(), viewHolder.picture);
        return convertView;
    }

    class ViewHolder {
        ImageView picture;
    }
}
