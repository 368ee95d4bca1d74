/*
 * Presents a single-choice list of ChannelCompanyBean names. Each row whose id matches indexFlag
 * shows the blue_duihao image, and every other row shows caiji_duihao_2. Callers move the
 * selection with setIndexFlag, or swap data and selection with setDataRefresh. Each of these
 * methods ends with notifyDataSetChanged, so the check images are redrawn right away.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.ChannelCompanyBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

public class ChannelCompanyAdapter extends BaseAdapter {
    private Context context;
    private List<ChannelCompanyBean> list;
    /**
     * Starts as "0", so a company whose id is "0" is marked before any selection is made. The
     * value must not be null, since getView calls equals on it.
     */
    private String indexFlag = "0";

    public ChannelCompanyAdapter(Context context, List<ChannelCompanyBean> list) {
        this.context = context;
        this.list = list;
    }

    public ChannelCompanyAdapter(Context context, List<ChannelCompanyBean> list, String flag) {
        this.context = context;
        this.list = list;
        indexFlag = flag;
    }

    /**
     * Swaps the list reference but keeps the current flag, so the same id stays marked if it still
     * appears.
     */
    public void setDataRefresh(List<ChannelCompanyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setDataRefresh(List<ChannelCompanyBean> list, String flag) {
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
    public ChannelCompanyBean getItem(int position) {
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
            // Inflates with a null parent, so the root layout parameters from the item XML are not
            // applied and the row uses the list's default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_company_list_item, null);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.channel_check_company_item_title);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.channel_check_company_item_status);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChannelCompanyBean companyBean = list.get(position);
        viewHolder.tv.setText(companyBean.getName());

        // Equality of id strings is the only rule for the mark; with duplicate ids, every matching
        // row is checked.
        if (indexFlag.equals(companyBean.getId())) {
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
