/*
 * Feeds a fixed-size image grid in one of two modes: type 0 shows local image paths followed by an
 * add tile, and type 1 shows remote URLs. Both modes load through the Universal Image Loader
 * singleton with memory and disk caching and RGB_565 bitmaps, which use half the memory of
 * ARGB_8888. Tapping the add tile only posts a message with what = 1 to the handler passed in, and
 * the owner of that handler picks the new images.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CreateCOFAdapter extends BaseAdapter {
    List<String> imgsPath;
    List<String> urls;
    int type;
    Context context;
    Handler handler;
    public CreateCOFAdapter(List<String> urls,List<String> imgsPath, int type, Context context, Handler handler) {
        this.imgsPath = imgsPath;
        this.urls = urls;
        this.type = type;
        this.context = context;
        this.handler = handler;
    }

    /**
     * In type 0 an add tile follows the images unless the list is empty or already holds 9.
     * Example: 3 paths give a count of 4 with the tile at position 3; 9 paths give 9 and no tile;
     * 0 paths give 0, so nothing is shown.
     */
    @Override
    public int getCount() {
        if(type == 0){
            if(imgsPath.size() == 0 || imgsPath.size() == 9){
                return imgsPath.size();
            }else {
                return imgsPath.size()+1;
            }

        }else {
            return urls.size();
        }
    }

    /**
     * There is no item behind the add tile, so callers must not ask for position imgsPath.size()
     * in type 0.
     */
    @Override
    public Object getItem(int position) {
        if(type == 0){
            return imgsPath.get(position);
        }else{
            return urls.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    ViewHolder holder;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = MainActivity.inflater.inflate(R.layout.create_cof_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.create_cof_item_img);

            // Fits four tiles per row, less 18 pixels of spacing; for example, a 1080-pixel-wide
            // screen gives 1080 / 4 - 18 = 252 pixels square.
            int imgSize = (int) (MainActivity.screenWidth / 4.0F) - 18;
            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(imgSize,imgSize);
            holder.img.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        }

        if(type == 0){
            // Only the trailing add tile can sit at a position equal to the path count, because
            // getCount adds one slot after the last image.
            if(position == imgsPath.size()){
                holder.img.setImageResource(R.mipmap.add_photo);

                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            }else {

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .build();
                // A recycled view may have been the add tile, so its listener is removed to stop
                // image tiles from posting the add message.
                holder.img.setOnClickListener(null);
                holder.img.setClickable(false);
                ImageLoader.getInstance().displayImage("file://" + imgsPath.get(position), holder.img, options);

            }
        }else if(type == 1){
            Log.i("ibroker","urls.get(position)=="+urls.get(position));

            // the loaded bitmap belongs to this row's image view, not to whichever row is bound last
            final ImageView targetImg = holder.img;
            final String targetUrl = urls.get(position);
            // Clearing the drawable and tagging the view with its URL lets onLoadingComplete drop
            // a bitmap that arrives after the view was recycled for another URL.
            targetImg.setImageDrawable(null);
            targetImg.setTag(targetUrl);
            ImageLoader.getInstance().loadImage(urls.get(position), new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.i("ibroker","createCOFAdapter  failed");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.i("ibroker", "createCOFAdapter  complete");
                    // Sets the bitmap only if the view still carries this request's URL.
                    if (targetUrl.equals(targetImg.getTag())) {
                        targetImg.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Log.i("ibroker", "createCOFAdapter  cancelled");
                }
            });
        }
        // Any type other than 0 or 1 returns the row with no image bound.
        return convertView;
    }

    class ViewHolder{
        ImageView img;
    }
}
