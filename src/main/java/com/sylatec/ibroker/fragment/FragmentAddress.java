/*
 * Lists the user's saved addresses, reloaded from the server on every onStart, with a footer row
 * that opens the address editor. A long press asks for confirmation and then sends a delete
 * request; on success the row is removed locally. When the fragment argument "type" equals
 * ADDRESS_ADD, tapping an address also writes its ID into every selected mall order. It then
 * closes the screen, turns the province, city and district IDs into names, and hands them with the
 * contact details to the mall. myAddresses is shared with the adapter and only changed in place,
 * each change followed by notifyDataSetChanged.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.UpdateAddressAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.City;
import com.sylatec.ibroker.model.District;
import com.sylatec.ibroker.model.MyAddress;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.Province;
import com.sylatec.ibroker.model.SelectedMallOrder;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddress extends MyFragment {
    View rootView;
    ImageView btnBack;
    ListView addressLv;
    View footerView;
    UpdateAddressAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed with clear, addAll and remove
     * rather than reassigned; a new list would not reach the adapter.
     */
    public List<MyAddress> myAddresses = new ArrayList<>();
    RelativeLayout addressAdd;
    AlertDialog.Builder builder;
    MyAddress myAddress;
    /**
     * Index of the long-pressed row, kept so the asynchronous delete response knows which entry to
     * remove.
     */
    int falsePosition;
    int type;//type=1未下单 type=2下单
    public static final int ADDRESS_UPDATA = 1;//未点击item而这是地址修改的实现
    public static final int ADDRESS_ADD = 2;//点击条目实现地址填写的实现
    private List<SelectedMallOrder> selectedMallOrders;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.address, container, false);
        footerView = MainActivity.inflater.inflate(R.layout.address_footer, null);
        addressAdd = (RelativeLayout) footerView.findViewById(R.id.address_add);
        // getArguments() must be non-null. A missing "type" key yields 0, which matches neither
        // constant, so no item click listener is installed.
        type = getArguments().getInt("type");

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.address_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.address_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentAddress();
            }
        });
        addressLv = (ListView) rootView.findViewById(R.id.address_lv);
        adapter = new UpdateAddressAdapter(myAddresses);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView after an adapter is set. The footer sits at position myAddresses.size().
        addressLv.addFooterView(footerView);
        addressLv.setAdapter(adapter);
        addressAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentAddressEdit();
            }
        });
        addressLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 长按地址时弹出删除确认框。
                 */
                if (position >= myAddresses.size()) {
                    // The footer row has position equal to the list size, so it gets no delete
                    // dialog; false leaves the long press unconsumed.
                    return false;
                }
                // The row is stored in fields because the dialog's button listener runs later,
                // after this method has returned.
                falsePosition = position;
                myAddress = myAddresses.get(position);
                builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setMessage("是否删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestDeleteAddress(myAddress.getID());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });

        // Tapping an address has an effect only in ADDRESS_ADD mode; in any other mode rows react
        // to long presses only.
        if (type == ADDRESS_ADD) {
            addressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //如果有选中的礼品，那么将居所ID添加到所有的选中的订单当中去。
                    selectedMallOrders = FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents();

                    // Every selected order gets the same address ID; with no selected orders the
                    // loop does nothing.
                    for (int i = 0; i < selectedMallOrders.size(); i++) {
                        //添加地址id到订单
                        selectedMallOrders.get(i).setUserAddressId(myAddresses.get(position).getID());
                    }

                    MainActivity.instance.extraViewsOperater.hideFragmentAddress();
                    String userName = null, userPhone = null, addressMarkCampus = null, province = null, city = null, district = null;
                    Log.i("ibroker", "userName userPhone==" + myAddresses.get(position).getContactName() + "," + myAddresses.get(position).getContactNum());
                    userName = myAddresses.get(position).getContactName();
                    userPhone = myAddresses.get(position).getContactNum();
                    addressMarkCampus = myAddresses.get(position).getDetailAddress();
                    List<Province> provinces = Tools.getProvinceList(MainActivity.instance);
                    // Nested lookup: the first province whose ID matches, then a city within that
                    // province, then a district within that city; each break stops at the first
                    // match. For example, if the province matches but no city ID does, city and
                    // district stay null and are passed on as null.
                    for (int i = 0; i < provinces.size(); i++) {
                        if (provinces.get(i).getProvinceId().equals(myAddresses.get(position).getProvinceEnumId())) {
                            province = provinces.get(i).getProvinceName();
                            List<City> cities = provinces.get(i).getCityBasic();
                            for (int j = 0; j < cities.size(); j++) {
                                if (cities.get(j).getCityId().equals(myAddresses.get(position).getCityEnumId())) {
                                    city = cities.get(j).getCityName();
                                    List<District> districts = cities.get(j).getDistrictBasic();
                                    for (int k = 0; k < districts.size(); k++) {
                                        if (districts.get(k).getDistrictId().equals(myAddresses.get(position).getDistrictEnumId())) {
                                            district = districts.get(k).getDistrictName();
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // Passes the resolved names, the detail address and the contact name and
                    // phone; any part not found arrives as null.
                    MainActivity.instance.extraViewsOperater.mallSetAddress(province, city, district, addressMarkCampus, userName, userPhone);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart refreshes the list each time the fragment starts again, for example
        // after the address editor closes.
        requestGetAddress();
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentAddress();
    }

    //---------------------------------地址获取请求-----------------------------------
    public void requestGetAddress() {
        OkHttpClientManager.ResultCallback<MyResponse<List<MyAddress>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<MyAddress>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<List<MyAddress>> response) {
                        // onError does nothing, and a null result object is ignored too, so either
                        // case leaves the shown list unchanged.
                        if (response.getResultObj() != null) {
                            try {
                                myAddresses.clear();
                                myAddresses.addAll(response.getResultObj());
                                // The address list in the user's details is set to the same server
                                // result, keeping it in step with this screen.
                                MainActivity.user.getUserDetail().setMyAddresses(response.getResultObj());//用户信息中的地址也跟着修改。
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        }
                    }
                };

        // Posts the current user's ID under the key "ID"; the response is handled by
        // resultCallback above.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetMyAddress", resultCallback, new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));
    }

    //---------------------------------地址删除请求-----------------------------------
    private void requestDeleteAddress(String ID) {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // A non-zero status only shows a toast; the result object is still checked below.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                }
                // Deletion counts as done when the result is non-null and not the string "false".
                // Only then is the entry at falsePosition removed and the list redrawn.
                if (response.getResultObj() != null && !response.getResultObj().equals("false")) {
                    Toast.makeText(MainActivity.instance, "删除成功", Toast.LENGTH_SHORT).show();
                    myAddresses.remove(falsePosition);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MainActivity.instance, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Here the "ID" parameter carries the address ID taken from the long-pressed entry, not
        // the user's ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/DeleteMyAddress", resultCallback
                , new OkHttpClientManager.Param("ID", ID));//删除用户的地址
    }
}
