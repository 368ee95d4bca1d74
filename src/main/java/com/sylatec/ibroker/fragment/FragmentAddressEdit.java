/*
 * Shows a form for creating a new address or editing a stored one, chosen by the "type" argument,
 * with consignee, phone, area, detail and postcode fields. Each text field's watcher caches its
 * text and a non-empty flag, and saveTrueOrFalse combines the five flags to choose between the
 * enabled and disabled save views. The area is not typed: tapping it opens a province chooser, and
 * the area text, ids and flag are set by calls to setPositions and setEaraChange, which read the
 * static provinces list. Saving checks the phone number, posts to the create or update endpoint
 * asynchronously, then closes the screen and drops the provinces list.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.City;
import com.sylatec.ibroker.model.District;
import com.sylatec.ibroker.model.MyAddress;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.Province;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentAddressEdit extends MyFragment {


    ImageView btnBack;
    TextView addressEditSaveFalse;
    TextView addressEditSaveTrue;
    TextView addressEditTittleTxt;
    EditText addressEditCreateConsignee;
    EditText addressEditCreateTel;
    EditText addressEditCreateDetail;
    EditText addressEditCreatePostcode;
    TextView addressEditCreateEara;

    View rootView;

    /**
     * Each flag is true when its field holds at least one character, and saveTrueOrFalse needs all
     * five. The area flag is only set by setEaraChange and onCreateView, because the area view has
     * no text watcher.
     */
    boolean consigneeChange;
    boolean telChange;
    boolean earaChange;
    boolean detailChange;
    boolean postcodeChange;

    /**
     * Latest text of each field, copied by the watchers; the save click reads tel from here, while
     * the uploads read the views directly.
     */
    String consignee;
    String tel;
    String eara;
    String detail;
    String postcode;

    // type 1修改地址   type 2新建地址
    int type;

    /**
     * Index of the address being edited, taken from the "position" argument; getAdressInfo uses it
     * on the user's stored address list and upLoadAddressUpdata uses it on the address screen's
     * list.
     */
    private int position;

    /**
     * Shared static list of provinces, each holding its cities and their districts; it is filled
     * in onCreateView and set to null on every close path, so setPositions and getAdressInfo need
     * the screen to be open.
     */
    public static List<Province> provinces;

    /**
     * Names and ids of the chosen area; the ids are what the uploads send, and they are set either
     * by setPositions or, in edit mode, by getAdressInfo.
     */
    String provinceName;
    String cityName;
    String districtName;
    String provinceId;
    String cityId;

    /**
     * Indexes into provinces recorded by setPositions.
     */
    int provincePosition;

    int cityPosition;

    int districtPosition;

    String districtId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.address_edit, container, false);

        // getArguments must not be null here or this throws; the value is used by getAdressInfo
        // and upLoadAddressUpdata.
        position = getArguments().getInt("position");

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.address_edit_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        // This must be loaded before getAdressInfo runs further down, because that method searches
        // this list for the stored ids.
        provinces = Tools.getProvinceList(MainActivity.instance);
        addressEditTittleTxt = (TextView) rootView.findViewById(R.id.address_edit_tittle_txt);
        addressEditSaveFalse = (TextView) rootView.findViewById(R.id.address_edit_save_false);
        addressEditSaveTrue = (TextView) rootView.findViewById(R.id.address_edit_save_true);

        btnBack = (ImageView) rootView.findViewById(R.id.address_edit_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen, drops the province list, then clears every field; clearing
                // fires the text watchers, which set the four typed-field flags back to false.
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentAddressEdit();
                //清楚保存的省市区列表
                provinces = null;
                //初始化编辑界面
                initEditStatus();
            }
        });

        addressEditCreateConsignee = (EditText) rootView.findViewById(R.id.address_edit_create_consignee);
        addressEditCreateConsignee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                consignee = addressEditCreateConsignee.getText().toString();
                // Both checks test the same text, so the flag only means "not empty"; a field
                // holding only spaces still counts as filled.
                consigneeChange = s.length() > 0 && consignee.length() > 0;
                //判断按钮是否变色
                if (saveTrueOrFalse()) {
                    // Exactly one of the two save views is visible at a time, the enabled one once
                    // all five flags are true; the same swap is repeated in every watcher and in
                    // setEaraChange.
                    addressEditSaveTrue.setVisibility(View.VISIBLE);
                    addressEditSaveFalse.setVisibility(View.GONE);
                } else {
                    addressEditSaveTrue.setVisibility(View.GONE);
                    addressEditSaveFalse.setVisibility(View.VISIBLE);
                }
            }
        });

        addressEditCreateTel = (EditText) rootView.findViewById(R.id.address_edit_create_tel);
        addressEditCreateTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tel = addressEditCreateTel.getText().toString();
                telChange = s.length() > 0 && tel.length() > 0;
                //判断按钮是否变色
                if (saveTrueOrFalse()) {
                    addressEditSaveTrue.setVisibility(View.VISIBLE);
                    addressEditSaveFalse.setVisibility(View.GONE);
                } else {
                    addressEditSaveTrue.setVisibility(View.GONE);
                    addressEditSaveFalse.setVisibility(View.VISIBLE);
                }
            }
        });

        addressEditCreateEara = (TextView) rootView.findViewById(R.id.address_edit_create_eara);
        addressEditCreateEara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area is picked rather than typed, so there is no watcher on this view.
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.showFragmentChooseProvince();
            }
        });
        // Reads whatever the view holds at creation; both branches at the end of onCreateView
        // overwrite earaChange, so this value does not last.
        eara = addressEditCreateEara.getText().toString();
        earaChange = eara.length() > 0;

        addressEditCreateDetail = (EditText) rootView.findViewById(R.id.address_edit_create_detail);
        addressEditCreateDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                detail = addressEditCreateDetail.getText().toString();
                detailChange = s.length() > 0 && detail.length() > 0;
                //判断按钮是否变色
                if (saveTrueOrFalse()) {
                    addressEditSaveTrue.setVisibility(View.VISIBLE);
                    addressEditSaveFalse.setVisibility(View.GONE);
                } else {
                    addressEditSaveTrue.setVisibility(View.GONE);
                    addressEditSaveFalse.setVisibility(View.VISIBLE);
                }
            }
        });

        addressEditCreatePostcode = (EditText) rootView.findViewById(R.id.address_edit_create_postcode);
        addressEditCreatePostcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                postcode = addressEditCreatePostcode.getText().toString();
                postcodeChange = s.length() > 0 && postcode.length() > 0;
                //判断按钮是否变色
                if (saveTrueOrFalse()) {
                    addressEditSaveTrue.setVisibility(View.VISIBLE);
                    addressEditSaveFalse.setVisibility(View.GONE);
                } else {
                    addressEditSaveTrue.setVisibility(View.GONE);
                    addressEditSaveFalse.setVisibility(View.VISIBLE);
                }
            }
        });

        // Order matters here: the upload reads the view texts and the area ids before the screen
        // is hidden and provinces is dropped. Unlike the back paths, the form is not cleared here.
        addressEditSaveTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInvalidMobile returns true for an invalid number, so this branch is the rejection
                // path. A null tel would throw in the matcher, but the save button only shows once
                // telChange is true, and that needs text.
                if (isInvalidMobile(tel)) {
                    Toast.makeText(MainActivity.instance, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                }else {
                    //向服务器传递数据
                    if(type==2){
                        // Any type other than 2 takes the update path.
                        upLoadAddressAdd();
                    }else {
                        upLoadAddressUpdata();
                    }
                    //关闭键盘
                    Tools.hideKeyboardIfActive();
                    // The screen closes and provinces is cleared straight after the upload starts,
                    // without waiting for the server; the callbacks refresh the address list, or
                    // tell the user when the upload fails.
                    MainActivity.instance.extraViewsOperater.hideFragmentAddressEdit();
                    //清楚保存的省市区列表
                    provinces = null;
                }
            }
        });

        // Read after the watchers are attached, so the setText calls in getAdressInfo run them;
        // all five flags are then forced to true.
        type = getArguments().getInt("type");
        if (type == 1) {
            getAdressInfo();
            consigneeChange = true;
            telChange = true;
            earaChange = true;
            detailChange = true;
            postcodeChange = true;
            addressEditTittleTxt.setText("修改地址");
            Log.i("ibroker", "getAddressInfo");
        } else {
            // Any type other than 1 starts with an empty form and every flag false, so
            // saveTrueOrFalse returns false until each field is filled and an area is picked.
            consigneeChange = false;
            telChange = false;
            earaChange = false;
            detailChange = false;
            postcodeChange = false;
            addressEditTittleTxt.setText("新建地址");
        }

        return rootView;
    }


    //供外部调用，获取省市区的位置
    public void setPositions(int provincePosition, int cityPosition, int districtPosition) {
        //获取省市区的名称
        provinceName = provinces.get(provincePosition).getProvinceName();
        // Walks provinces by the three indexes; for example setPositions(0, 2, 1) takes the first
        // province, its third city and that city's second district. Out-of-range indexes throw,
        // and so does a call made after provinces has been set to null.
        cityName = provinces.get(provincePosition).getCityBasic().get(cityPosition).getCityName();
        districtName = provinces.get(provincePosition).getCityBasic().get(cityPosition).getDistrictBasic().get(districtPosition).getDistrictName();
        //获取省市区的ID
        provinceId = provinces.get(provincePosition).getProvinceId();
        cityId = provinces.get(provincePosition).getCityBasic().get(cityPosition).getCityId();
        districtId = provinces.get(provincePosition).getCityBasic().get(cityPosition).getDistrictBasic().get(districtPosition).getDistrictId();
        //记录省市区位置
        this.provincePosition = provincePosition;
        this.cityPosition = cityPosition;
        this.districtPosition = districtPosition;
        Log.i("ibroker", "省id==" + provinceId);
        Log.i("ibroker", "市id==" + cityId);
        Log.i("ibroker", "区id==" + districtId);
        // The area view shows the names joined by dots with a trailing dot, so province A, city B
        // and district C become "A.B.C."; this does not set earaChange, which is left to
        // setEaraChange.
        Log.i("ibroker", "地区==" + provinceName + "." + cityName + "." + districtName + ".");
        //赋值地区文本框
        addressEditCreateEara.setText(provinceName + "." + cityName + "." + districtName + ".");


    }

    //供外部调用地区发生变化时调用
    public void setEaraChange() {
        // Called by getAdressInfo and by outside code after an area is picked, because the area
        // view has no watcher to set this flag.
        earaChange = true;
        //判断按钮是否变色
        if (saveTrueOrFalse()) {
            addressEditSaveTrue.setVisibility(View.VISIBLE);
            addressEditSaveFalse.setVisibility(View.GONE);
        } else {
            addressEditSaveTrue.setVisibility(View.GONE);
            addressEditSaveFalse.setVisibility(View.VISIBLE);
        }
    }

    //获取地址信息
    private void getAdressInfo() {

        // All three start null; a level whose id is not found leaves its own name, and every name
        // below it, null.
        String provinceName1 = null;
        String cityName1 = null;
        String districtName1 = null;
        // Nested search: first the province by the stored province id, then the city inside that
        // province, then the district inside that city, with each loop stopping at the first equal
        // id. The ids found are kept in provinceId, cityId and districtId, so an edit that leaves
        // the area unchanged uploads the stored area.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getProvinceId().equals(MainActivity.user.getUserDetail().getMyAddresses().get(position).getProvinceEnumId())) {
                provinceName1 = provinces.get(i).getProvinceName();
                provinceId = provinces.get(i).getProvinceId();
                List<City> cities = provinces.get(i).getCityBasic();
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getCityId().equals(MainActivity.user.getUserDetail().getMyAddresses().get(position).getCityEnumId())) {
                        cityName1 = cities.get(j).getCityName();
                        cityId = cities.get(j).getCityId();
                        List<District> districts = cities.get(j).getDistrictBasic();
                        for (int k = 0; k < districts.size(); k++) {
                            if (districts.get(k).getDistrictId().equals(MainActivity.user.getUserDetail().getMyAddresses().get(position).getDistrictEnumId())) {
                                districtName1 = districts.get(k).getDistrictName();
                                districtId = districts.get(k).getDistrictId();
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        Log.i("ibroker", "provinceName1==" + provinceName1);
        Log.i("ibroker", "cityName1==" + cityName1);
        Log.i("ibroker", "districtName1==" + districtName1);

        // Each setText fires that field's watcher, so the cached strings and flags follow the
        // stored values.
        addressEditCreateConsignee.setText(MainActivity.user.getUserDetail().getMyAddresses().get(position).getContactName());
        addressEditCreateTel.setText(MainActivity.user.getUserDetail().getMyAddresses().get(position).getContactNum());
        // Unlike setPositions, no trailing dot is added here.
        addressEditCreateEara.setText(provinceName1 + "." + cityName1 + "." + districtName1);
        setEaraChange();
        addressEditCreateDetail.setText(MainActivity.user.getUserDetail().getMyAddresses().get(position).getDetailAddress());
        addressEditCreatePostcode.setText(MainActivity.user.getUserDetail().getMyAddresses().get(position).getPostCode());
    }


    //上传新建地址的信息到服务器
    private void upLoadAddressAdd() {
        // The response content is not checked; any successful reply goes to setAddressChangedData,
        // and an exception thrown there is printed rather than passed on.
        OkHttpClientManager.ResultCallback<MyResponse<MyAddress>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MyAddress>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                Toast.makeText(MainActivity.instance, "新建地址保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<MyAddress> response) {
                try {
                    //改变显示值
                    MainActivity.instance.extraViewsOperater.setAddressChangedData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // For a new address the three ids are null until setPositions has run, because
        // getAdressInfo only runs in edit mode.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/CreateMyAddress", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("districtEnumId", districtId),
                new OkHttpClientManager.Param("cityEnumId", cityId),
                new OkHttpClientManager.Param("provinceEnumId", provinceId),
                new OkHttpClientManager.Param("detailAddress", addressEditCreateDetail.getText().toString()),
                new OkHttpClientManager.Param("contactNum", addressEditCreateTel.getText().toString()),
                new OkHttpClientManager.Param("postCode", addressEditCreatePostcode.getText().toString()),
                new OkHttpClientManager.Param("contactName", addressEditCreateConsignee.getText().toString()));
    }

    //上传修改地址的信息到服务器
    private void upLoadAddressUpdata() {
        // Same handling as the create callback, except that an exception from
        // setAddressChangedData is dropped without any output.
        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                Toast.makeText(MainActivity.instance, "地址修改保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                try {
                    System.out.println("response==" + response);
                    //改变显示值
                    MainActivity.instance.extraViewsOperater.setAddressChangedData();
                } catch (Exception e) {

                }
            }
        };
        // The record id comes from the address screen's list at position, while the form was
        // filled from the user's address list at the same index, so both lists must hold the
        // addresses in the same order.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/UpdateMyAddress", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("id", MainActivity.instance.extraViewsOperater.fragmentAddress.myAddresses.get(position).getID()),
                new OkHttpClientManager.Param("districtEnumId", districtId),
                new OkHttpClientManager.Param("cityEnumId", cityId),
                new OkHttpClientManager.Param("provinceEnumId", provinceId),
                new OkHttpClientManager.Param("detailAddress", addressEditCreateDetail.getText().toString()),
                new OkHttpClientManager.Param("contactNum", addressEditCreateTel.getText().toString()),
                new OkHttpClientManager.Param("postCode", addressEditCreatePostcode.getText().toString()),
                new OkHttpClientManager.Param("contactName", addressEditCreateConsignee.getText().toString()));
    }


    //判断是否显示按钮颜色
    public boolean saveTrueOrFalse() {
        // True only when all five fields count as filled; for example, a new address with every
        // text field typed but no area picked returns false, because earaChange is still false.
        return consigneeChange && earaChange && detailChange && postcodeChange && telChange;
    }

    //判断手机号码是否不合法，不合法时返回true
    public boolean isInvalidMobile(String mobiles) {
        // The pattern needs eleven digits with a leading 1. For example, "13800138000" matches, so
        // the method returns false; "1380013800" has ten digits and "23800138000" starts with 2,
        // so both return true. The pattern is compiled on every call, and a null argument throws.
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return !m.matches();
    }

    //返回键调用
    @Override
    public void onKeyBack() {
        // Same steps as the back arrow, in the same order.
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentAddressEdit();
        //清楚保存的省市区列表
        provinces = null;
        //初始化编辑界面
        initEditStatus();
    }

    //初始化编辑界面
    void initEditStatus() {
        // Each EditText setText fires its watcher and sets that field's flag false; the area view
        // has no watcher, so earaChange keeps its value until setEaraChange or onCreateView sets
        // it.
        addressEditCreateConsignee.setText("");
        addressEditCreateTel.setText("");
        addressEditCreateEara.setText("");
        addressEditCreateDetail.setText("");
        addressEditCreatePostcode.setText("");
    }

}
