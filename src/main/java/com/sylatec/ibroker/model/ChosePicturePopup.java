package com.sylatec.ibroker.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A pop-up list of the picture folders (name and picture count) to pick the folder whose pictures are shown.
 */
public class ChosePicturePopup extends PopupWindow {

    public interface OnDirSelectedListener {
        void onSeleted(FolderBean folderBean);
    }

    private OnDirSelectedListener listener;

    public ChosePicturePopup(Context context, final List<FolderBean> folders) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<FolderBean>(context, android.R.layout.simple_list_item_1, folders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                FolderBean folder = getItem(position);
                row.setText(folder.getName() + " (" + folder.getCount() + ")");
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSeleted(folders.get(position));
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 7 / 10);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnDirSelectedListener(OnDirSelectedListener listener) {
        this.listener = listener;
    }
}
