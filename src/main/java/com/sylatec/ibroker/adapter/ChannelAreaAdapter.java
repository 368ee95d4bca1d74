/*
 * Shows a single-choice list of ChannelAreaBean names with a check image per row. indexFlag holds
 * the id of the chosen area. Each row whose id equals it shows blue_duihao, and all others show
 * caiji_duihao_2. The flag and the list can be replaced through the setDataRefresh overloads or
 * setIndexFlag, and each of these calls notifyDataSetChanged to redraw the marks.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.ChannelAreaBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

public class ChannelAreaAdapter extends BaseAdapter {
    private Context context;
    private List<ChannelAreaBean> list;
    /**
     * The default id of "0" marks any area whose id is "0" until a flag is set. The flag must stay
     * non-null, because getView calls equals on it.
     */
    private String indexFlag = "0";

    public ChannelAreaAdapter(Context context, List<ChannelAreaBean> list) {
        this.context = context;
        this.list = list;
    }

    public ChannelAreaAdapter(Context context, List<ChannelAreaBean> list, String flag) {
        this.context = context;
        this.list = list;
        indexFlag = flag;
    }

    public void setDataRefresh(List<ChannelAreaBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and the chosen id together, so only one redraw is needed.
     */
    public void setDataRefresh(List<ChannelAreaBean> list, String flag) {
        this.list = list;
        indexFlag = flag;
        notifyDataSetChanged();
    }

    public void setIndexFlag(String flag) {
        indexFlag = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChannelAreaBean getItem(int position) {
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
            viewHolder = new ViewHolder();
            // Inflating against parent with attachToRoot false keeps the root layout parameters
            // from the item XML without adding the view to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_company_list_item, parent, false);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.channel_check_company_item_title);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.channel_check_company_item_status);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChannelAreaBean areaBean = list.get(position);
        viewHolder.tv.setText(areaBean.getName());

        // Compares the flag with the row's id as strings, so a null id simply leaves the row
        // unmarked.
        if (indexFlag.equals(areaBean.getId())) {
            viewHolder.iv.setImageResource(R.mipmap.blue_duihao);
        } else {
            viewHolder.iv.setImageResource(R.mipmap.caiji_duihao_2);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
