/*
 * Lists the user's messages from myMsgList in pages of 10, loads more on pull-up, and lets the
 * user mark messages read or delete them through signMsg. The pull-up listener and the list
 * callback share page, findMsgOver and haveMoreData. page is raised before a request and lowered
 * on error, findMsgOver blocks overlapping pull-ups, and a short page ends paging. Tapping a
 * message marks it read and opens its detail screen at once. Long-pressing asks before deleting
 * it, and the title's right button marks every message read, then reloads page 0.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.InfomationAdapter;
import com.sylatec.ibroker.bean.MessageBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.GMDialog;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息中心
 */
public class InformationCenter extends BaseActivity {

    private PullToRefreshListView listView;
    private InfomationAdapter adapter;
    private List<MessageBean> list;
    /**
     * Zero-based page sent to myMsgList. A value of 0 makes the response replace the list, and any
     * higher value makes it append.
     */
    private int page = 0;

    /**
     * False while a pull-up page request is pending. The list callbacks set it back to true.
     */
    private boolean findMsgOver = true;
    private boolean haveMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_information_center);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        ImageView btnRight = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);

        tittleTv.setText("信息中心");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRight.setImageResource(R.mipmap.im_one_reading);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signAllMessage();
            }
        });
    }

    /**
     * 一键阅读
     */
    private void signAllMessage() {
        // The loading dialog is dismissed in both the error and the response callback.
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();

        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(InformationCenter.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    LogUtils.v("一键阅读:" + response.getObj());

                    // Reloads from page 0 so the list is replaced with the server's current state.
                    page = 0;
                    try {
                        myMsgList();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                // The server's message is shown whatever the result code is.
                Toast.makeText(InformationCenter.this, response.getMessage(), Toast.LENGTH_SHORT).show();

            }
        };

        // Sent as a POST with userId, appType 1 and signType 1, the same signType value signMsg
        // uses for read. The list and single-message calls use GET instead.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "signAllMsg",
                resultCallback,
                new OkHttpClientManager.Param("userId", SharedPreferencesUtil.getinstance(this)
                        .getString(SharedPreferencesUtil.USERID)),
                new OkHttpClientManager.Param("appType", "1"),
                new OkHttpClientManager.Param("signType", "1"));
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (PullToRefreshListView) findViewById(R.id.information_center);
        listView.setShowIndicator(false);
    }

    @Override
    protected void initData() {
        super.initData();
        //创建集合，适配器
        list = new ArrayList<>();
        adapter = new InfomationAdapter(this, list);
        listView.setAdapter(adapter);

        try {
            myMsgList();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        super.setListener();

        //上拉翻页
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page only when no page request is pending and the previous
                // page was full. Otherwise it just closes the refresh indicator.
                if (findMsgOver && haveMoreData) {
                    //翻页
                    page++;
                    try {
                        myMsgList();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    findMsgOver = false;
                } else {
                    refreshComplete();

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //点击单个信息跳转到详情
                try {
                    // The read mark is sent without waiting for its answer. The detail screen
                    // opens right away, and the local read flag changes only when the response
                    // arrives. position - 1 maps the clicked row to the item index.
                    signMsg("1", //消息已阅读
                            adapter.getItem(position - 1).getId(),//消息id
                            position);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(new Intent(InformationCenter.this, MessageDetailActivity.class));
                // The detail screen receives only the message text and its creation date, as
                // extras.
                intent.putExtra("text", adapter.getItem(position - 1).getMsg());
                intent.putExtra("date", adapter.getItem(position - 1).getCreateDate());
                startActivity(intent);
            }
        });

        // 长按删除信息
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final GMDialog dialog = new GMDialog(InformationCenter.this, "确定删除吗？", true);
                dialog.setClickListener(new GMDialog.ClickListenerInterface() {
                    @Override
                    public void doEnsure() {

                        try {
                            // signType 2 asks the server to delete the message. The row is removed
                            // locally only after a successful response, and the dialog closes
                            // without waiting for it.
                            signMsg("2",  //消息删除
                                    adapter.getItem(position - 1).getId(), //消息id
                                    position);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // Returning true keeps the long press from also firing the item click.
                return true;
            }
        });

    }

    /**
     * 我的消息列表
     *
     * @throws UnsupportedEncodingException
     */
    private void myMsgList() throws UnsupportedEncodingException {
        // Fetches the page held in page for the stored user, replacing the list for page 0 and
        // appending for later pages.
        OkHttpClientManager.ResultCallback<MyResponse<List<MessageBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<MessageBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                findMsgOver = true;
                // Undoes the pull-up's page++ so a later pull-up retries the same page. Page 0 is
                // left at 0.
                if (page > 0) page--;
                refreshComplete();

            }

            @Override
            public void onResponse(MyResponse<List<MessageBean>> response) {
                findMsgOver = true;
                // Every response closes the refresh indicator, including a non-1 result, which
                // only shows a toast and leaves the list unchanged.
                refreshComplete();
                if (response.getResult() == 1) {
                    if (page == 0) {
                        list.clear();
                        list.addAll(response.getObj());
                        adapter.notifyDataSetChanged();
                    } else {
                        list.addAll(response.getObj());
                        adapter.notifyDataSetChanged();

                    }
                    // A full page of 10 keeps paging on, while 7 items, for example, ends it. A
                    // last page of exactly 10 costs one extra request that returns 0 items.
                    if (response.getObj().size() == 10) {
                        haveMoreData = true;
                    } else {
                        haveMoreData = false;
                    }
                } else {
                    Toast.makeText(InformationCenter.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }


            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("userId", SharedPreferencesUtil.getinstance(this)
                .getString(SharedPreferencesUtil.USERID)));
        baseParams.add(new BasicNameValuePair("appType", "1"));
        baseParams.add(new BasicNameValuePair("size", "10"));
        baseParams.add(new BasicNameValuePair("page", page + ""));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myMsgList",
                baseParams,
                resultCallback
        );
    }

    /**
     * 刷新框架
     */
    private void refreshComplete() {
        // Posted instead of called directly, so onRefreshComplete runs 100 ms later, after the
        // current listener or callback has returned.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * 标识消息状态
     * signType
     */
    private void signMsg(final String signType, String msgIds, final int position) throws UnsupportedEncodingException {
        // signType is sent to the server unchanged. On success, "1" sets the item's showFlag to
        // "1", and any other value removes the item at position - 1 from the local list, using the
        // position captured at click time. Request errors are ignored, and a non-1 result shows
        // the server's message.
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                if (response.getResult() == 1) {

                    //状态改变
                    if (signType.equals("1")) {
                        list.get(position - 1).setShowFlag("1");
                    } else {
                        //从本地集合删除
                        list.remove(position - 1);
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(InformationCenter.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("userId", SharedPreferencesUtil.getinstance(this)
                .getString(SharedPreferencesUtil.USERID)));
        baseParams.add(new BasicNameValuePair("appType", "1"));
        baseParams.add(new BasicNameValuePair("signType", signType)); //状态
        baseParams.add(new BasicNameValuePair("msgIds", msgIds));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "signMsg",
                baseParams,
                resultCallback
        );

    }
}
