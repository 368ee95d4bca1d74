/*
 * Lists the entries of a caller-supplied COFBlackList list as grid cells and removes them through
 * the DeleteUserNotSeeMe endpoint. getView gives each position a role from the list size. When
 * there are more than two entries, the last entry is a minus cell and the one before it an add
 * cell. A single entry is drawn as the add cell. Tapping minus flips the visible flag to show or
 * hide delete badges. A confirmed badge tap runs requestRemoveUserNotSeeMe, which edits the same
 * list once the server reports success.
 */
package com.sylatec.ibroker.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.COFBlackList;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;

public class COFNotSeeMeAdapter extends BaseAdapter {

    /**
     * The caller's own list; successful deletes remove items from it directly.
     */
    List<COFBlackList> blackFriends;

    public COFNotSeeMeAdapter(List<COFBlackList> friendsterVisitBlackListModels) {
        this.blackFriends = friendsterVisitBlackListModels;
    }

    @Override
    public int getCount() {
        return blackFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return blackFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Starts false, so badges stay hidden until the minus cell is first tapped.
     */
    boolean visible = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = MainActivity.inflater.inflate(R.layout.friendster_visit_blacklist_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (RoundImageView) convertView.findViewById(R.id.friendster_visit_blacklist_gridview_item_icon);
            //更改头像ImageView的大小
            LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams((MainActivity.screenWidth - Tools.dip2px(MainActivity.instance, 55)) / 4 - 15,
                    (MainActivity.screenWidth - Tools.dip2px(MainActivity.instance, 55)) / 4 - 15);
            // The icon side is (screenWidth - dip2px(55)) / 4 - 15 px. For example, 1080 px and a
            // dip2px result of 165 give 228 - 15 = 213 px. It gets 5 dp margins on each side.
            iconLP.setMargins(Tools.dip2px(MainActivity.instance, 5), Tools.dip2px(MainActivity.instance, 5), Tools.dip2px(MainActivity.instance, 5), Tools.dip2px(MainActivity.instance, 5));
            viewHolder.icon.setLayoutParams(iconLP);
            //更改littleDelete的大小
            viewHolder.littleDelete = (ImageView) convertView.findViewById(R.id.friendster_visit_blacklist_gridview_item_little_delete);
            // The badge takes a fifth of the icon side (42 px for a 213 px icon), placed 5 dp from
            // the left and 10 dp from the top.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(iconLP.width / 5, iconLP.height / 5);
            rl.setMargins(Tools.dip2px(MainActivity.instance, 5), Tools.dip2px(MainActivity.instance, 10), 0, 0);
            viewHolder.littleDelete.setLayoutParams(rl);

            viewHolder.name = (MyTextView) convertView.findViewById(R.id.friendster_visit_blacklist_gridview_item_name);
            //更改addORSub的大小
            viewHolder.addOrSub = (ImageView) convertView.findViewById(R.id.friendster_visit_blacklist_gridview_item_add_or_sub);
            viewHolder.addOrSub.setLayoutParams(iconLP);
            convertView.setTag(viewHolder);
        }
        // The bound position, captured for the delete confirmation and used as the list index in
        // the request.
        final int index = position;
        //最后一项：减号按钮
        if (blackFriends.size() > 2 && position == blackFriends.size() - 1) {
            // Minus cell: the last position, only when the list has more than two entries, e.g.
            // position 2 of 3.
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.littleDelete.setVisibility(View.GONE);
            viewHolder.addOrSub.setVisibility(View.VISIBLE);
            viewHolder.addOrSub.setImageResource(R.mipmap.cof_not_see_me_little_sub);
            viewHolder.addOrSub.setClickable(true);
            viewHolder.name.setText("");
            //切换删除标记的显示
            viewHolder.addOrSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visible = !visible;
                    notifyDataSetChanged();
                }
            });
        } else if ((blackFriends.size() == 1 && position == blackFriends.size() - 1) ||
                blackFriends.size() > 2 && position == blackFriends.size() - 2) {
            //加号按钮
            viewHolder.name.setText("");
            // Add cell: either the single entry of a one-entry list, or position size - 2 of a
            // longer one. With two entries, both fall through to the user branch.
            viewHolder.littleDelete.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.addOrSub.setVisibility(View.VISIBLE);
            viewHolder.addOrSub.setImageResource(R.mipmap.cof_not_see_me_little_add);
            viewHolder.addOrSub.setClickable(true);
            // The click handler calls showFragmentSettingChatList with 0.
            viewHolder.addOrSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.extraViewsOperater.showFragmentSettingChatList(0);
                }
            });
        } else {
            //普通用户项
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.addOrSub.setVisibility(View.GONE);
            // Every user cell reads the shared flag, so one tap on minus changes the badges of all
            // of them.
            if (visible) {
                viewHolder.littleDelete.setVisibility(View.VISIBLE);
                viewHolder.littleDelete.setImageResource(R.mipmap.cof_not_see_me_little_delete);
            } else {
                viewHolder.littleDelete.setVisibility(View.GONE);
            }
            viewHolder.icon.setClickable(false);
            Tools.displayImageByImageLoader(blackFriends.get(position).getIcon(), viewHolder.icon);
            viewHolder.name.setText(blackFriends.get(position).getName());
            // Set on each bind so the captured index follows the row's current position. The
            // request is sent only after the positive button.
            viewHolder.littleDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(MainActivity.instance).setTitle("从列表中删除").setMessage("确定删除吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestRemoveUserNotSeeMe(index);
                        }
                    }).setNegativeButton("否", null).show();
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        RoundImageView icon;
        ImageView littleDelete;
        MyTextView name;
        ImageView addOrSub;
    }

    /**
     * 在该列表中移除一个用户,更新本地数据
     */
    private void requestRemoveUserNotSeeMe(final int index) {
        // Dismissed in every path of both callbacks.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // A non-zero status or a "false" result string shows a toast and keeps the list as
                // is.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (response.getResultObj().equals("false")) {
                    Toast.makeText(MainActivity.instance, "您已经添加过此联系人了", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    //更新本地数据
                    //移除
                    blackFriends.remove(index);
                    // Two entries left after a removal means just add and minus remain. For
                    // example, [user, add, minus] becomes [add, minus], remove(1) drops the minus
                    // entry, and setVisible(false) is called on the add entry that is left.
                    if (blackFriends.size() == 2) {
                        blackFriends.remove(1);
                        blackFriends.get(0).setVisible(false);
                    }
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        };
        // Posts the user's detail ID and the entry's ID, read from the list at send time.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip
                        + "/api/UserSetting/DeleteUserNotSeeMe",
                resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("ID", blackFriends.get(index).getID())
        );
    }
}
