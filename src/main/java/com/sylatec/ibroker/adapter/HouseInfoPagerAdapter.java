/*
 * Builds the pages of a ViewPager from a caller-supplied list of views, pairing page N with the
 * N-th HouseSellBean and filling that view's text fields from it. The page count comes from the
 * bean list, so the views list must hold at least as many entries. Clicking a page opens
 * HouseSellTable with the house id and name, the page index and the whole bean list. refresh swaps
 * both lists, and because getItemPosition always answers POSITION_NONE, the pager drops and
 * rebuilds every page.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylatec.ibroker.bean.HouseSellBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.house.HouseSellTable;
import com.sylatec.ibroker.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseInfoPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;
    private List<HouseSellBean> listData = new ArrayList<>();
    private String houseId;
    private String houseName;

    public HouseInfoPagerAdapter() {
    }

    public HouseInfoPagerAdapter(Context context, List<HouseSellBean> list) {
        this.context = context;
        this.listData = list;
    }

    public HouseInfoPagerAdapter(Context context, List<View> views, List<HouseSellBean> list,String houseId,String houseName) {
        this.context = context;
        this.views = views;
        this.listData = list;
        this.houseId=houseId;
        this.houseName=houseName;
    }

    /**
     * A null list clears the current one in place. The field can hold the caller's own list,
     * passed to a constructor or an earlier refresh, so that list is emptied too.
     */
    public void refresh(List<View> views,List<HouseSellBean> list) {
        this.views = views;
        if (list!=null) {
            this.listData = list;
        }else {
            listData.clear();
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return listData!=null?listData.size():0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone on notifyDataSetChanged, so refresh forces all pages
        // to be rebuilt with the new data instead of keeping the old ones.
        return POSITION_NONE;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        // The same View object from the views list is added to the container and returned as the
        // page key. That is why isViewFromObject can compare by identity and destroyItem can
        // remove the object directly.
        container.addView(views.get(position));
        View view=views.get(position);
        LogUtils.v("销控ViewPager-"+position);
        final int index=position;
        HouseSellBean hsb=listData.get(position);
        TextView id=(TextView)view.findViewById(R.id.house_sell_viewpager_id);
        id.setText(hsb.getBuildingNum());
        TextView price=(TextView)view.findViewById(R.id.house_sell_viewpager_price);
        price.setText(hsb.getPrice());
        TextView checkTime=(TextView)view.findViewById(R.id.house_sell_viewpager_checktime);
        checkTime.setText(hsb.getCheckTime());
        TextView entranceNum=(TextView)view.findViewById(R.id.house_sell_viewpager_entrancenum);
        // Numeric fields get fixed suffix text appended by string concatenation; for example, an
        // entrance count of 3 becomes "3" followed by the suffix.
        entranceNum.setText(hsb.getEntranceNum()+"个单元");
        TextView stairToDoorRatio=(TextView)view.findViewById(R.id.house_sell_viewpager_stairtodoorratio);
        stairToDoorRatio.setText(hsb.getStairToDoorRatio());
        TextView house_sell_viewpager_floornum=(TextView)view.findViewById(R.id.house_sell_viewpager_floornum);
        house_sell_viewpager_floornum.setText(hsb.getFloorNum()+"层");
        TextView houseNum=(TextView)view.findViewById(R.id.house_sell_viewpager_housenum);
        houseNum.setText(hsb.getHouseNum()+"个");
        // A new listener is set each time the page is instantiated, replacing any earlier one on a
        // reused view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.v("销控ViewPager");
                Intent intent=new Intent(context, HouseSellTable.class);
                intent.putExtra("houseId",houseId);
                intent.putExtra("houseName",houseName);
                intent.putExtra("position",index);
                // The cast succeeds only if the list's runtime class implements Serializable;
                // otherwise a tap on the page throws ClassCastException.
                intent.putExtra("data",(Serializable)listData);
                context.startActivity(intent);
            }
        });
        return views.get(position);
    }

}
