/*
 * Lists blocked contacts and lets the user remove one with a long press confirmed in a dialog.
 * initData builds an in-memory list of three fixed entries, each an icon resource and a name, and
 * hands it to BlackListAdapter. The field and the adapter share that list, so a row disappears by
 * removing it from the list and then notifying the adapter. Nothing is saved, so a removal lasts
 * only as long as this screen instance.
 */
package com.sylatec.ibroker.main.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.BlackListAdapter;
import com.sylatec.ibroker.bean.BlackListBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

public class BlackList extends BaseActivity {

    private ListView blackListView;
    /**
     * Backing data for the adapter; each change to it must be followed by notifyDataSetChanged so
     * the ListView stays in step.
     */
    private List<BlackListBean> blackListBeanList;
    private BlackListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        TextView normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);

        assert normalTittleLeftIv != null;
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        assert normalTittleCenterTv != null;
        normalTittleCenterTv.setText("黑名单");
    }

    @Override
    protected void initView() {
        super.initView();
        blackListView = (ListView) findViewById(R.id.black_list);
    }

    @Override
    protected void initData() {
        super.initData();
        blackListBeanList = new ArrayList<>();
        blackListBeanList.add(new BlackListBean(R.mipmap.carry_cash,"张三"));
        blackListBeanList.add(new BlackListBean(R.mipmap.detail,"李四"));
        blackListBeanList.add(new BlackListBean(R.mipmap.coupon,"王五"));

        // The adapter is given this exact list instance, which is why removing from
        // blackListBeanList later changes what the ListView shows.
        adapter = new BlackListAdapter(BlackList.this,blackListBeanList);
        blackListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        blackListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BlackList.this);
                builder.setTitle("是否移除黑名单！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Removes the index that was long-pressed when the dialog opened; with
                        // three rows, confirming on position 1 drops the second entry and the
                        // former third row moves to index 1.
                        blackListBeanList.remove(position);
                        // Without this notification the ListView keeps drawing the removed row
                        // until its next layout pass.
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

}
