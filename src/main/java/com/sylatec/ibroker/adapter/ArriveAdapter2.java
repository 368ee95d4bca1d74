/*
 * Lists visit records, one row per FhRecordLog, showing a 1-based visit number with its time, the
 * area, and a photo. Rows reuse convertView through a ViewHolder tag. Each bind resizes the photo
 * from the screen width, loads it with Glide, and sets a click listener for that row. A tap opens
 * showIconPreview, a full-screen dialog whose zoomable image closes the dialog when touched.
 * setData copies the new records into the adapter's own list and refreshes.
 */
package com.sylatec.ibroker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.bean.FhRecordLog;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ArriveAdapter2 extends BaseAdapter {
    private Context context;
    private List<FhRecordLog> list;

    public ArriveAdapter2(Context ctx) {
        context = ctx;
        list = new ArrayList<FhRecordLog>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FhRecordLog getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated only when none is recycled; otherwise the holder saved in the tag
            // is reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.arrive_item_layout2, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.arrive_time);
            holder.address = (TextView) convertView.findViewById(R.id.arrive_address);
            holder.photo = (ImageView) convertView.findViewById(R.id.arrive_photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The adapter position starts at 0, so position + 1 makes the first row read as visit 1.
        holder.time.setText("第" + (position + 1) + "次到访时间：" + list.get(position).getComeInTime());
        holder.address.setText(list.get(position).getComeinArea());

        int width3 = PublicUtils.getAndroiodScreenPixWidth(context);
        double sumwidth = width3 / 0.7142857142857143;
        // Derives the photo height from the screen width: for 1080 px, 1080 / 0.7142857142857143 ≈
        // 1512, and 1512 * 2 / 7 = 432, cast to int.
        int height3 = (int) (sumwidth * 2 / 7);
        ViewGroup.LayoutParams params = holder.photo.getLayoutParams();//获取图片控件的布局参数
        params.height = height3;
        params.width = width3;

        holder.photo.setLayoutParams(params);// 设置图片控件布局参数
        // The launcher icon from the com.jph.takephoto R class serves as both the placeholder and
        // the error image, and every Glide cache strategy is enabled.
        Glide.with(context).load(list.get(position).getComeinPhoto()).centerCrop()
                .placeholder(com.jph.takephoto.R.mipmap.ic_launcher).error(com.jph.takephoto.R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.photo);
        Log.v("ddsd", "图片地址：" + list.get(position).getComeinPhoto());
        // A new listener is set on each bind, so a recycled view opens the photo of the row it
        // currently shows.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconPreview(list.get(position).getComeinPhoto());
            }
        });
        return convertView;
    }

    /**
     * Builds a dialog from arriver_image_preview, sized MATCH_PARENT in both directions with a
     * transparent window background. A touch outside the image or on the image itself dismisses
     * it.
     */
    private void showIconPreview(String url) {
        View iconPreview = LayoutInflater.from(context).inflate(R.layout.arriver_image_preview, null);

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(iconPreview);
        dialog.setCanceledOnTouchOutside(true);//点击外部区域时关闭
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setBackgroundDrawableResource(android.R.color.transparent);

        window.setAttributes(lp);
        dialog.show();
        TouchImageView v = (TouchImageView) iconPreview.findViewById(R.id.arrive_image_preview);
        // Uses fitCenter here so the whole picture is visible, unlike the centerCrop used in the
        // row.
        Glide.with(context).load(url).fitCenter()
                .placeholder(com.jph.takephoto.R.mipmap.ic_launcher).error(com.jph.takephoto.R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setData(List<FhRecordLog> data) {
        // Clears and refills the adapter's own list, so the caller's list object is not kept; a
        // null argument would make addAll throw.
        list.clear();
        list.addAll(data);

        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView time, address;
        ImageView photo;
    }

}
