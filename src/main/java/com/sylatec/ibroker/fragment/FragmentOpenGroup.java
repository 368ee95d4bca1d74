/*
 * Lists public chat groups from the Hyphenate server page by page, filters them by name and lets
 * the user join one by tapping it. Each page is fetched on a background thread and merged into
 * groupsList on the UI thread. The cursor from each reply goes with the next request, and loading
 * stops once a page comes back shorter than pageSize. A header row holds the search box and a
 * footer row shows loading progress, so list positions are offset by one header. A tap first
 * checks myGroupID, which setMyGroupID must have filled, then joins on a background thread and
 * reports the outcome in dialogs.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.PubGroupChatAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroupInfo;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class FragmentOpenGroup extends MyFragment {
    View rootView;
    ImageView btnBack;
    PubGroupChatAdapter adapter;
    ListView groupLV;
    LinearLayout groupLoadingLayout;
    ProgressBar groupLoadingPB;
    TextView groupLoadingTXT;
    EditText groupSearch;
    View headView;
    View footView;
    /**
     * True while a page request is in flight. It is set on the loader thread, cleared on the UI
     * thread and checked by the scroll listener before it starts another fetch.
     */
    boolean isLoading;
    int pageSize=20;
    /**
     * Paging cursor taken from the last non-empty reply. It is null on the first request, which
     * asks for the first page.
     */
    String cursor;
    /**
     * Decides whether the next reply creates the adapter or only notifies it of new rows.
     */
    boolean isFirstLoading = true;
    /**
     * Turned false once a page returns fewer than pageSize groups, and never set back to true.
     */
    boolean hasMoreData = true;
    /**
     * All groups loaded so far, in server order. The adapter is built on this list, so appended
     * pages appear after notifyDataSetChanged.
     */
    List<EMGroupInfo> groupsList = new ArrayList<EMGroupInfo>();
    /**
     * Filtered subset of groupsList, rebuilt from scratch on every change to the search text.
     */
    List<EMGroupInfo> searchGroupList = new ArrayList<EMGroupInfo>();
    /**
     * IDs of groups the user already belongs to. The caller supplies them through setMyGroupID,
     * and the join thread reads them.
     */
    List<String> myGroupID;

    public void setMyGroupID(List<String> myGroupID) {
        this.myGroupID = myGroupID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pub_group_chat, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.pub_group_chat_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        headView = MainActivity.inflater.inflate(R.layout.pub_group_head_view, null);
        groupSearch = (EditText) headView.findViewById(R.id.pub_group_search);
        groupSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box points the adapter back at the full list.
                if(s.length()==0){
                    adapter.listChangeTo(groupsList);
                }else{
                    searchGroupList.clear();
                    for(int i=0;i<groupsList.size();i++){
                        // The match is a case-sensitive substring test on the group name. For
                        // example, typing ab keeps a group named Cabin but not one named ABC.
                        if(groupsList.get(i).getGroupName().contains(s)){
                            searchGroupList.add(groupsList.get(i));
                        }
                    }
                    adapter.listChangeTo(searchGroupList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        footView = MainActivity.inflater.inflate(R.layout.pub_group_footer_view, null);
        groupLoadingLayout = (LinearLayout) footView.findViewById(R.id.group_loading_layout);
        groupLoadingPB = (ProgressBar) footView.findViewById(R.id.group_loading_bar);
        groupLoadingTXT = (TextView) footView.findViewById(R.id.group_loading_text);

        groupLV = (ListView) rootView.findViewById(R.id.pub_group_chat_list);
        // Older Android versions require headers and footers to be added before setAdapter, which
        // loadAndShowData calls later on the UI thread.
        groupLV.addHeaderView(headView);
        groupLV.addFooterView(footView);
        loadAndShowData();
        //*item点击事件*//
        groupLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
               /*判断是否已经在我的群里面*/
                /*就是listview的第几行*/
                final List<EMGroupInfo> shownList = groupSearch.getText().length() == 0 ? groupsList : searchGroupList;
                // A tap on the header or the footer gives an index outside the shown list and is
                // ignored. For example, with the header at row 0, row 3 maps to index 2.
                final int index = position - groupLV.getHeaderViewsCount();
                if (index < 0 || index >= shownList.size()) {
                    return;
                }
                final String groupId = shownList.get(index).getGroupId();
                // The membership check and the join run off the UI thread because joinGroup makes
                // a network call. Every dialog and toast is posted back through runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        try {


                            for (int i = 0; i < myGroupID.size(); i++) {
                                // groupId comes from the list currently shown, offset for the
                                // header view at row 0.
                                if (myGroupID.get(i).equals(groupId)) {
                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                           AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                            builder.setMessage("您已加入该公开群，请勿重复添加");
                                            builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        }

                                    });
                                    // Returning here skips the join whenever the ID is already in
                                    // myGroupID.
                                    return;
                                }
                            }

                            EMClient.getInstance().groupManager().joinGroup(groupId);
                            MainActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                    builder.setMessage("您已加入该公开群，请至<我的群聊>查看。\n单击即可参与聊天");
                                    builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Dismissing the success dialog closes this screen and
                                            // refreshes the my-group-chat list, so the joined
                                            // group appears there.
                                            MainActivity.instance.extraViewsOperater.hideFragmentOpenGroup();
                                            MainActivity.instance.extraViewsOperater.fragmentMyGroupChat.refresh();
                                        }
                                    });
                                    builder.create().show();
                                }

                            });
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            // A failed join only shows a toast. myGroupID is left unchanged, so
                            // the same group can be tapped again.
                            MainActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.instance, "加入公开群异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                }).start();
            }
        });
        groupLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only when scrolling stops, not on every scroll event.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (groupLV.getCount() == 0) {
                        return;
                    }
                    int lasPos = view.getLastVisiblePosition();
                    /**
                     * 等待加载更多。
                     * 如果没有更多的数据或者正在加载中不让重新获取数据
                     */
                    if (!hasMoreData || isLoading) {
                        return;
                    }
                    // 判断最有一个item是不是在当前页面的底部
                    if (lasPos == groupLV.getCount() - 1) {
                        loadAndShowData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        btnBack = (ImageView) rootView.findViewById(R.id.pub_group_chat_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentOpenGroup();
            }
        });


        return rootView;
    }

    private void loadAndShowData() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    isLoading=true;
                    // Asks for up to pageSize (20) groups after cursor. The call waits on the
                    // network, which is why it runs on this thread.
                    final EMCursorResult<EMGroupInfo> result = EMClient.getInstance().groupManager().getPublicGroupsFromServer(pageSize, cursor);
                    final List<EMGroupInfo> returnGroups = result.getData();
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Merging happens on the UI thread, so the adapter's backing list is
                            // changed only there.
                            groupsList.addAll(returnGroups);
                            if (returnGroups.size() != 0) {
                                cursor=(result.getCursor());
                                // A full page keeps the footer spinner visible because more may
                                // follow. For example, 20 returned keeps paging, while 7 or 0
                                // returned ends it.
                                if (returnGroups.size() == pageSize) {
                                    groupLoadingLayout.setVisibility(View.VISIBLE);
                                } else {
                                    groupLoadingLayout.setVisibility(View.GONE);
                                    hasMoreData = false;
                                }
                            } else {
                                groupLoadingLayout.setVisibility(View.GONE);
                                hasMoreData = false;
                            }
                            if(isFirstLoading){
                                isFirstLoading=false;
                                adapter=new PubGroupChatAdapter(groupsList);
                                groupLV.setAdapter(adapter);
                            }else {
                                // On later pages a short page turns the footer into a "no more"
                                // label: the spinner is hidden, the text is replaced and the
                                // layout is shown again after the branch above hid it. The first
                                // page instead leaves the footer hidden.
                                if (returnGroups.size() < pageSize) {
                                    hasMoreData = false;
                                    groupLoadingLayout.setVisibility(View.VISIBLE);
                                    groupLoadingPB.setVisibility(View.GONE);
                                    groupLoadingTXT.setText("没有更多啦！");
                                }
                                adapter.notifyDataSetChanged();
                            }
                            isLoading=false;
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure isLoading is cleared and the footer is hidden, but
                            // hasMoreData and cursor keep their values, so a later scroll to the
                            // bottom retries the same page.
                            isLoading=false;
                            groupLoadingLayout.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.instance, "加载数据失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    @Override
    public void onKeyBack() {
        // Works like the back arrow: hides the keyboard, then closes the screen.
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentOpenGroup();
    }
}
