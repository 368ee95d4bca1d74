/*
 * Backs a picture-picking grid over file names in one directory and lets the user mark up to nine
 * images. Each row joins the static directory path with its file name and loads that file
 * asynchronously through the LIFO image loader. Tapping a row adds its path to, or removes it
 * from, both the selection set and the ordered list. getView resets every recycled row to the
 * placeholder and unchecked state, then reapplies the checked look when the path is in the set, so
 * selection survives scrolling.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LJYImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChosePictureAdapter extends BaseAdapter{
    /**
     * Full paths of selected images, used for the quick membership test that decides each row's
     * checked look.
     */
    public Set<String> mSelectImg = new HashSet<String>();
    public static String mDirPath ;
    /**
     * Holds the same paths as mSelectImg but in tap order; the click handler keeps both in step.
     */
    public List<String> mSelectedImgPath = new ArrayList<String>() ;
    private int mScreenWidth ;
    private List<String> mImgPaths ;
    /**
     * 当前选中的个数
     */
    private int selectedNum = 0 ;
    /**
     * Reads the display width in pixels so each thumbnail can be capped at one third of the
     * screen.
     */
    public ChosePictureAdapter(Context context,List<String> mDatas,String dirPath){
        this.mDirPath = dirPath ;
        if(mSelectedImgPath.size() != 0){
            mSelectedImgPath.clear();
            mSelectImg.clear();
        }
        this.mImgPaths = mDatas ;
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;

    }
    @Override
    public int getCount() {
        return mImgPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            convertView = MainActivity.inflater.inflate(R.layout.chose_picture_item, parent, false);
            holder = new ViewHolder();
            holder.mImg = (ImageView) convertView.findViewById(R.id.chose_picture_item_image_view);
            holder.mSelect = (ImageButton) convertView.findViewById(R.id.chose_picture_item_image_button);

            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row may be recycled from another position, so the placeholder, unchecked icon and
        // cleared filter are set before the new image loads.
        holder.mImg.setImageResource(R.mipmap.picture_no);
        holder.mSelect.setImageResource(R.mipmap.not_chose);
        holder.mImg.setColorFilter(null);
        //加载图片前设置所有选择图片为false
        holder.mImg.setMaxWidth(mScreenWidth/3);
        // Example: directory "/sdcard/DCIM" and name "a.jpg" give "/sdcard/DCIM/a.jpg", which is
        // the key stored in both selection collections.
        final String filePath = mDirPath +"/"+mImgPaths.get(position) ;
        LJYImageLoader.getInstance(3, LJYImageLoader.Type.LIFO).loadImage(filePath,holder.mImg);

        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting is always allowed; a new pick is refused with a toast once
                // selectedNum reaches 9, so at most nine paths are held.
                if(mSelectImg.contains(filePath)){
                    mSelectImg.remove(filePath);
                    mSelectedImgPath.remove(filePath);
                    holder.mImg.setColorFilter(null);
                    holder.mSelect.setImageResource(R.mipmap.not_chose);
                    selectedNum = selectedNum - 1;
                }else if(selectedNum == 9){
                    Toast.makeText(MainActivity.instance , "最多选择九张图片", Toast.LENGTH_SHORT).show();
                }else{
                    mSelectImg.add(filePath);
                    mSelectedImgPath.add(filePath);
                    // A black filter with alpha 0x77 darkens the chosen image as the visible
                    // selection mark.
                    holder.mImg.setColorFilter(Color.parseColor("#77000000"));
                    holder.mSelect.setImageResource(R.mipmap.chose);
                    selectedNum = selectedNum + 1 ;
                }
            }
        });

        // Restores the checked look on recycled rows after the reset above.
        if(mSelectImg.contains(filePath)){
            holder.mImg.setColorFilter(Color.parseColor("#77000000"));
            holder.mSelect.setImageResource(R.mipmap.chose);
        }

        return convertView;
    }
    private class ViewHolder{
        ImageView mImg ;
        ImageButton mSelect ;
    }


}
