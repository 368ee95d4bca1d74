/*
 * Lets the user look up an estate by name and hand the chosen one back to the calling screen. On
 * start, up to five saved history rows are read from a shared SQLite table into the list. Every
 * non-empty edit of the search field then requests matching estates from the server, and a
 * non-empty reply replaces the list. Tapping an estate whose car state is "1" saves it to history
 * and returns its name, id, coordinates and state with result code 201. Any other estate only
 * shows a notice dialog. One list object holds either history or search results, and the adapter
 * wraps that same object, so each change is followed by notifyDataSetChanged.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.PcarUserSearchHouseAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.GMDialog3;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PcarUserHouseSearchActivity extends BaseActivity {
    private TextView right;
    private EditText tittleWithSearchEt;
    private PcarUserSearchHouseAdapter adapter;
    /**
     * Backs the adapter and the item-click handler; positions reported by the ListView index
     * straight into it.
     */
    private List<Estate> list;
    private ListView listView;

    private SharedPreferencesUtil share;
    private String deleteDatabaseStr;
    private String searchDatabaseStr;
    private TextView mHistoryText;
    private TextView mHistoryTextClear;
    private String prompt;
    private boolean mHouseCarState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the view lookups in initView have a
        // layout to search.
        setContentView(R.layout.pcar_user_house_search);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        super.initView();
        LogUtils.v("-------PcarUserHouseSearchActivity--------------");

        right = (TextView) findViewById(R.id.tittle_with_search_blue_right);
        tittleWithSearchEt = (EditText) findViewById(R.id.tittle_with_search_blue_et);
        mHistoryText = (TextView) findViewById(R.id.pcar_user_house_search_history);
        mHistoryTextClear = (TextView) findViewById(R.id.pcar_user_house_search_clearListView);
        tittleWithSearchEt.setHint("请输入要去楼盘名称");
        listView = (ListView) findViewById(R.id.pcar_user_house_search_listView);
        // Shown in the dialog when the tapped estate's car state is anything other than "1".
        prompt = "亲~此楼盘暂未开通专车服务，请您选择其它楼盘继续呼叫。";
    }

    @Override
    protected void initData() {
        super.initData();
        share = SharedPreferencesUtil.getinstance(this);
        list = new ArrayList<>();
        adapter = new PcarUserSearchHouseAdapter(this, list);
        listView.setAdapter(adapter);
        // Newest rows first by houses_id, with offset 0 and a count of 5, so at most five rows are
        // read.
        searchDatabaseStr = "select * from searchhouse_history order by houses_id desc limit 0,5";
        deleteDatabaseStr = "delete from searchhouse_history";
        // Needs list and adapter, which are created just above, because rows are appended to that
        // list.
        initSearchHouseHistory(searchDatabaseStr);
    }

    /**
     * Does nothing when the shared database is null. Columns are read by position, 1 to 6 in the
     * order insertSQLiteData writes them, and column 0 is skipped. Longitude and latitude come
     * back as text and are parsed with Double.valueOf, which throws on null or non-numeric text.
     */
    private void initSearchHouseHistory(String SearchDatabaseStr) {
        if (GMApplication.mPulibcSQLiteData != null) {
            Cursor mCursor = GMApplication.mPulibcSQLiteData.rawQuery(SearchDatabaseStr, null);
            while (mCursor.moveToNext()) {
                Estate mEstate = new Estate();
                mEstate.setCompanyName(mCursor.getString(1));
                mEstate.setAddress(mCursor.getString(2));
                mEstate.setId(mCursor.getString(3));
                mEstate.setLongitude(Double.valueOf(mCursor.getString(4)));
                mEstate.setLatitude(Double.valueOf(mCursor.getString(5)));
                mEstate.setCarState(mCursor.getString(6));
                list.add(mEstate);
            }

            // The adapter is refreshed only if some rows were read; with no history the list stays
            // empty.
            if (list != null && list.size() > 0){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tittleWithSearchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field hides the history label and clear button; nothing here shows
                // them again.
                mHistoryText.setVisibility(View.GONE);
                mHistoryTextClear.setVisibility(View.GONE);
            }
        });

        tittleWithSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, such as after the field is cleared, sends no request and leaves the
                // current rows showing.
                if (editable.toString().length() > 0) {
                    try {
                        loadEstate(editable.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the exact string "1" counts as car service available, and calling equals on
                // the literal also handles a null state.
                if ("1".equals(list.get(position).getCarState())){
                    // Saved before returning, so the pick shows among the five history rows next
                    // time. Each pick inserts a new row, so choosing the same estate twice stores
                    // it twice.
                    insertSQLiteData(GMApplication.mPulibcSQLiteData, list.get(position).getCompanyName(),list.get(position).getAddress(),list.get(position).getId(),String.valueOf(list.get(position).getLongitude()),String.valueOf(list.get(position).getLatitude()),list.get(position).getCarState());
                    Intent intent = new Intent();
                    intent.putExtra("housename", list.get(position).getCompanyName());
                    intent.putExtra("housenewId", list.get(position).getId());
                    intent.putExtra("endAreaLon", String.valueOf(list.get(position).getLongitude()));
                    intent.putExtra("endAreaLat", String.valueOf(list.get(position).getLatitude()));
                    intent.putExtra("carState", String.valueOf(list.get(position).getCarState()));
                    // Coordinates and state are passed as strings; the caller reads them under
                    // these keys with result code 201.
                    setResult(201, intent);
                    finish();
                }else {
                    final GMDialog3 mGMDialog = new GMDialog3(PcarUserHouseSearchActivity.this,prompt,false);
                    mGMDialog.show();
                    // Confirming closes the dialog; cancelling does nothing, and the user stays on
                    // the list either way.
                    mGMDialog.setClickListener(new GMDialog3.ClickListenerInterface3() {
                        @Override
                        public void doCancel() {

                        }

                        @Override
                        public void doEnsure() {
                            mGMDialog.dismiss();
                        }
                    });
                }

            }
        });


        mHistoryTextClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GMApplication.mPulibcSQLiteData != null) {
                    // Removes every history row, then empties the list, which may hold search
                    // results rather than history at that moment.
                    GMApplication.mPulibcSQLiteData.execSQL(deleteDatabaseStr);
                    if (list != null) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void insertSQLiteData(SQLiteDatabase db, String houseName, String address, String houseId, String longitude, String latitude, String carState) {
        // The leading null fills the first column. All six values are bound as strings, which is
        // why the coordinates are parsed back from text on load.
        db.execSQL("insert into searchhouse_history values(null,?,?,?,?,?,?)",
                new String[]{houseName,address,houseId,longitude,latitude,carState});
    }

    private void loadEstate(String key) throws UnsupportedEncodingException {
        // Failed requests are ignored and leave the list unchanged.
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<Estate>> myResponse) {

                // A null or empty result keeps the previous rows, so typing a name with no match
                // still shows the earlier results or history.
                if (myResponse.getObj() != null && myResponse.getObj().size() > 0) {
                    list.clear();
                    list.addAll(myResponse.getObj());
                    adapter.notifyDataSetChanged();
                }

            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The city id comes from shared preferences, so results are limited to the stored city.
        baseParams.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
        baseParams.add(new BasicNameValuePair("companyName", key));
        // Asynchronous GET to the configured server base plus "findHouse"; the results arrive
        // through resultCallback.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouse", baseParams, resultCallback);
    }
}
